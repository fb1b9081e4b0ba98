/*
 * Opens the Matisse image picker, with camera capture inside it, when camera and storage
 * permissions are all held, and asks for them otherwise. The picker's result comes back to the
 * calling Activity under IMAGE_REQUEST_CHOOSE_CODE.
 */
package com.garleza.app.goute.Untils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.garleza.app.R;
import com.garleza.app.goute.Glide.GlideEngine;
import com.werb.permissionschecker.PermissionChecker;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

public class ChooseImageUntil {

    private static ChooseImageUntil INSTANCE;

    public static ChooseImageUntil getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new ChooseImageUntil();
        }
        return INSTANCE;
    }

    // 相机拍照使用的FileProvider authority
    private final String CAMERA_FILE_PATH = "com.garleza.app.goute.Glide.CameraProvider";
    // 相机权限
    private final String[] CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    // 权限检查
    private PermissionChecker permissionChecker;
    // 选择图片

    public static final int IMAGE_REQUEST_CHOOSE_CODE = 0x01;

    /**
     * selectAble caps how many images can be picked in one session. A null, finishing or destroyed
     * Activity is ignored, so the picker is never started on a closing screen.
     */
    public void ChooseImage(Activity content, int selectAble) {
        if (content == null || content.isFinishing() || content.isDestroyed())
            return;
        // The checker is bound to the Activity passed in for this call only and is not kept.
        // 初始化权限
        PermissionChecker permissionChecker = new PermissionChecker(content);
        //检查是否拥有权限
        if (permissionChecker.isLackPermissions(this.CAMERA_PERMISSIONS)) {
            // If any of the three permissions is missing, the user is told and the request is
            // made, but the picker is not opened; the caller must call again after the grant.
            ToastUntil.getINSTANCE().ShowToastShort("请打开相关权限后再进行操作。");
            permissionChecker.requestPermissions();
        } else {
            // Only image MIME types are listed. A captured photo is shared through the
            // FileProvider authority in CAMERA_FILE_PATH, thumbnails are drawn at 85% scale by
            // GlideEngine, and screen orientation is left unrestricted.
            Matisse.from(content)
                    .choose(MimeType.ofImage())
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(true, CAMERA_FILE_PATH))
                    .maxSelectable(selectAble) //可选择的最大数
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f).theme(R.style.Matisse_Zhihu).imageEngine(new GlideEngine()).forResult(IMAGE_REQUEST_CHOOSE_CODE);
        }
    }
}
