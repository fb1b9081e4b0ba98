/*
 * Loads images into ImageViews with Glide, using shared placeholder and error images and, for most
 * entry points, a 200 x 200 size. glideImage, glideCircleIma and glideRoundIma differ only in
 * their transform, and all three go through glide(), which downloads the original first and then
 * decodes the cached file. Because two separate requests are involved, glide() keeps a token per
 * view in a shared weak map, so a slower earlier download cannot overwrite a newer image. The
 * other loaders call Glide on the view directly, and tintDrawable is a standalone helper.
 */
package com.garleza.app.goute.Untils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.garleza.app.R;
import com.garleza.app.goute.APP.App;
import com.garleza.app.goute.Glide.BlurTransformation;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

public class DrawableUntil {

    // The most recent glide() call for each view; callbacks of older calls leave the view alone.
    private static final Map<ImageView, Object> LATEST_GLIDE_TOKENS = new WeakHashMap<>();

    /**
     * Compares by identity. Each glide() call makes a fresh Object, so only the token stored by
     * the last call for this view matches. The map holds its view keys weakly, so an entry can go
     * once its view is garbage-collected.
     */
    private static boolean isLatestGlide(ImageView imageView, Object token) {
        return LATEST_GLIDE_TOKENS.get(imageView) == token;
    }

    public static Drawable tintDrawable(Drawable drawable, int tintColor) {
        // mutate gives the wrapped drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource.
        Drawable wrapDrawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(wrapDrawable, tintColor);
        return wrapDrawable;
    }

    /**
     * 正常加载
     *
     * @param url
     * @param imageView
     */
    public static void glideImage(String url, ImageView imageView) {
        // The 200 x 200 override fixes the decoded size whatever the view's size.
        // DiskCacheStrategy.ALL keeps both the original and the transformed result on disk.
        RequestOptions requestOptions = RequestOptions.placeholderOf(R.mipmap.ima_load_waitting)
                .error(R.mipmap.log).skipMemoryCache(false)
                .override(200, 200).diskCacheStrategy(DiskCacheStrategy.ALL);
        glide(requestOptions, url, imageView);
    }

    /**
     * 加载圆形
     *
     * @param url
     * @param imageView
     */
    public static void glideCircleIma(String url, ImageView imageView) {
        // CircleCrop center-crops the image to a square and masks it to a circle.
        RequestOptions requestOptions = RequestOptions.placeholderOf(R.mipmap.ima_load_waitting)
                .error(R.mipmap.log).skipMemoryCache(false)
                .override(200, 200).diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CircleCrop());
        glide(requestOptions, url, imageView);
    }

    /**
     * 加载圆角矩形
     *
     * @param url
     * @param imageView
     * @param topBoLeftRadius
     */
    public static void glideRoundIma(String url, ImageView imageView, int topBoLeftRadius) {
        // topBoLeftRadius is a single radius in pixels that RoundedCorners applies to all four
        // corners.
        RequestOptions requestOptions = RequestOptions.placeholderOf(R.mipmap.ima_load_waitting)
                .error(R.mipmap.log).skipMemoryCache(false)
                .override(200, 200).diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new RoundedCorners(topBoLeftRadius));
        glide(requestOptions, url, imageView);
    }

    /**
     * Glide 加载数据
     *
     * @param requestOptions
     * @param url
     * @param imageView
     */
    private static void glide(final RequestOptions requestOptions, final String url, final ImageView imageView) {
        // Two steps: the original file is first downloaded into Glide's disk cache, then decoded
        // from that local path with requestOptions. The listeners return false so Glide still goes
        // on to notify the targets, unless a newer call has been made for the same view.
        final Object token = new Object();
        // The token is stored before any request starts, so callbacks from an earlier call for
        // this view already see a different token.
        LATEST_GLIDE_TOKENS.put(imageView, token);
        Glide.with(App.getContext()).downloadOnly()
                .load(url).listener(new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                logUntil.e("图片下载失败：" + e.getMessage(), e);
                logUntil.e("图片地址为：" + url);
                // A failed download for a superseded call stops here. Otherwise the error image
                // R.mipmap.log is loaded with the same options, so it gets the same size and shape
                // as a normal result, and it is set only if the token is still current when ready.
                if (!isLatestGlide(imageView, token))
                    return false;
                //下载失败调用加载失败图片
                Glide.with(App.getContext()).load(R.mipmap.log).apply(requestOptions).thumbnail(0.1f).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        if (isLatestGlide(imageView, token))
                            imageView.setImageDrawable(resource);
                    }
                });
                return false;
            }

            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                // A newer call for this view takes precedence; a stale download stays in the disk
                // cache but is not shown.
                if (!isLatestGlide(imageView, token))
                    return;
                final String filePath = resource.getPath();
                // This request targets the ImageView itself, so Glide also clears any earlier
                // request on that view. It then applies the placeholder, the error image and a
                // tenth-size thumbnail that shows first.
                Glide.with(App.getContext()).asDrawable()
                        .load(filePath)
                        .apply(requestOptions)
                        .thumbnail(0.1f)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                logUntil.e("地址：" + filePath + "图片加载失败：" + e.getMessage(), e);
                                // Returning true for a stale call tells Glide the listener handled
                                // the failure, so the error drawable is not put on the view.
                                return !isLatestGlide(imageView, token);
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Same rule for success: a superseded result is reported as
                                // handled and never set on the view.
                                return !isLatestGlide(imageView, token);
                            }
                        })
                        .into(imageView);
            }
        });
    }


    /**
     * 加载头像
     *
     * @param url
     * @param imageView
     */
    public static void glideAvatar(String url, ImageView imageView) {
        // An empty url or a null view returns without touching the view, so whatever it showed
        // before stays.
        if (TextUntil.isEmpty(url) || imageView == null)
            return;
        // Both the memory and disk caches are skipped, so every call fetches url again and a
        // changed image at the same address shows up.
        RequestOptions requestOptions = RequestOptions.placeholderOf(R.mipmap.ima_load_waitting)
                .error(R.mipmap.log).skipMemoryCache(true)
                .override(200, 200)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new CircleCrop());
        Glide.with(App.getContext()).load(url).apply(requestOptions).into(imageView);
    }

    /**
     * 空数据时 缓存
     * NONE.表示不缓存任何内容。
     * DATA.表示只缓存原始图片。
     * RESOURCE.表示只缓存转换过后的图片。
     * ALL.表示既缓存原始图片，也缓存转换过后的图片。
     * AUTOMATIC.表示让Glide根据图片资源智能地选择使用哪一种缓存策略（默认选项）。
     *
     * @param imageView
     */
    public static void glideEmptyGif(ImageView imageView) {
        // Loads the local R.mipmap.empty resource with no error image; the memory cache is skipped
        // while the disk cache keeps it.
        RequestOptions requestOptions = RequestOptions.placeholderOf(R.mipmap.ima_load_waitting)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        int ResId = R.mipmap.empty;
        Glide.with(App.getContext()).load(ResId).apply(requestOptions).into(imageView);
    }

    /**
     * 加载本地地址图片
     *
     * @param file
     * @param imageView
     */
    public static void glideIMageForFile(File file, ImageView imageView) {
        // A null or missing file leaves the view unchanged instead of showing the error image.
        if (file == null || !file.exists())
            return;
        RequestOptions requestOptions = RequestOptions.placeholderOf(R.mipmap.ima_load_waitting)
                .error(R.mipmap.log).skipMemoryCache(false)
                .override(200, 200).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(App.getContext()).load(file).apply(requestOptions).into(imageView);
    }

    /**
     * 显示View，原图大小
     *
     * @param url
     * @param target
     */
    public static void glideOriginalImage(String url, ImageView target) {
        // SIZE_ORIGINAL turns off downsampling, so large images are decoded at full resolution.
        // asBitmap decodes one still image, so an animated GIF shows a single frame.
        RequestOptions requestOptions = RequestOptions.placeholderOf(R.mipmap.ima_load_waitting)
                .error(R.mipmap.log).skipMemoryCache(true)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(App.getContext())
                .asBitmap()
                .load(url).apply(requestOptions).into(target);
    }

    /**
     * 显示高斯模糊图片,radius 越大图片越糊
     *
     * @param url
     * @param imageView
     * @param blurRadius
     */
    public static void glideGaussianBlurImage(String url, ImageView imageView, int blurRadius) {
        // Unlike the other loaders here, no size override or error image is set.
        RequestOptions requestOptions = new RequestOptions()
                .transform(new BlurTransformation(App.getContext(), blurRadius))
                .placeholder(R.mipmap.ima_load_waitting)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(App.getContext()).load(url).apply(requestOptions).into(imageView);
    }


}
