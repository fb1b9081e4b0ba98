/*
 * Lets Matisse load its pictures through Glide. Each method builds RequestOptions with the
 * requested size and loads the Uri straight into the given ImageView. Thumbnails are square
 * (resize by resize) and show the placeholder; full images use the given width and height, and
 * still images are loaded at high priority.
 */
package com.garleza.app.goute.Glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {

    public GlideEngine() {
    }

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .override(resize, resize);
        // asBitmap decodes a single static frame, so a GIF shown here does not animate.
        Glide.with(context).asBitmap().load(uri).apply(options).into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .override(resize, resize);
        // asGif decodes the source as an animated GIF so the thumbnail plays.
        Glide.with(context).asGif().load(uri).apply(options).into(imageView);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        RequestOptions options = new RequestOptions()
                .override(resizeX, resizeY)
                .priority(Priority.HIGH);
        // No asBitmap or asGif here, so Glide chooses the resource type from the data it loads.
        Glide.with(context).load(uri).apply(options).into(imageView);
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        RequestOptions options = new RequestOptions()
                .override(resizeX, resizeY);
        Glide.with(context).asGif().load(uri).apply(options).into(imageView);
    }

    @Override
    public boolean supportAnimatedGif() {
        // Returning true tells Matisse that loadGifImage and loadGifThumbnail can play animated
        // GIFs.
        return true;
    }
}
