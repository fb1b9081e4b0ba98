package com.garleza.app.goute.Glide;

import androidx.core.content.FileProvider;

/**
 * Extends FileProvider and adds nothing, so it serves files exactly as FileProvider does.
 */
public class CameraProvider extends FileProvider {
}
