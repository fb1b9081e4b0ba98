/*
 * Sets Glide's app-wide cache sizes. The @GlideModule annotation lets Glide's annotation processor
 * find this module, and returning false from isManifestParsingEnabled stops Glide scanning the
 * manifest for older modules. The bitmap pool and the internal disk cache get 100 MiB each
 * (104,857,600 bytes), and the memory cache gets 20 MiB.
 */
package com.garleza.app.goute.Glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyAppGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // 设置图片缓存池大小
        builder.setBitmapPool(new LruBitmapPool(100 * 1024 * 1024));
        //设置内存缓存大小
        builder.setMemoryCache(new LruResourceCache(20 * 1024 * 1024))
                //设置磁盘缓存大小
                .setDiskCache(new InternalCacheDiskCacheFactory(context, 100 * 1024 * 1024));

    }
}
