/* Stand-in for GlidePalette (com.github.florent37.glidepalette), not served on Maven: a Glide RequestListener that computes the picture's Palette when it is ready and calls the app's callbacks. */
package com.github.florent37.glidepalette;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class GlidePalette<TranscodeType> extends BitmapPalette implements RequestListener<TranscodeType> {

    protected GlidePalette() {
    }

    /** A listener for a Drawable request of url (the url also keys the palette cache). */
    public static GlidePalette<Drawable> with(String url) {
        GlidePalette<Drawable> palette = new GlidePalette<>();
        palette.url = url;
        return palette;
    }

    /** Which swatch profile to use for coloured targets; callbacks get the whole palette. */
    public GlidePalette<TranscodeType> use(int paletteProfile) {
        this.paletteProfile = paletteProfile;
        return this;
    }

    public GlidePalette<TranscodeType> intoCallBack(BitmapPalette.CallBack callBack) {
        if (callBack != null) {
            callbacks.add(callBack);
        }
        return this;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<TranscodeType> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(TranscodeType resource, Object model, Target<TranscodeType> target,
                                   DataSource dataSource, boolean isFirstResource) {
        start(resource);
        return false;
    }
}
