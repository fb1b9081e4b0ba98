/* Stand-in for GlidePalette (com.github.florent37.glidepalette), not served on Maven: computes a Palette from a loaded picture and hands it to the registered callbacks. */
package com.github.florent37.glidepalette;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public abstract class BitmapPalette {

    public interface CallBack {
        void onPaletteLoaded(@Nullable Palette palette);
    }

    /** Palettes already computed, by image url. */
    private static final LruCache<String, Palette> CACHE = new LruCache<>(40);

    protected String url;
    protected int paletteProfile;
    protected final List<CallBack> callbacks = new ArrayList<>();

    /** Finds (or computes and remembers) the palette of the loaded resource and calls the callbacks. */
    protected void start(Object resource) {
        // A palette not in the cache is computed on the calling thread in this stub, whereas
        // GlidePalette generates it asynchronously.
        Palette palette = url == null ? null : CACHE.get(url);
        if (palette == null) {
            Bitmap bitmap = toBitmap(resource);
            if (bitmap == null) {
                return;
            }
            palette = Palette.from(bitmap);
            if (url != null) {
                CACHE.put(url, palette);
            }
        }
        for (CallBack callBack : new ArrayList<>(callbacks)) {
            callBack.onPaletteLoaded(palette);
        }
    }

    private static Bitmap toBitmap(Object resource) {
        if (resource instanceof Bitmap) {
            return (Bitmap) resource;
        }
        if (resource instanceof BitmapDrawable && ((BitmapDrawable) resource).getBitmap() != null) {
            return ((BitmapDrawable) resource).getBitmap();
        }
        if (resource instanceof Drawable) {
            Drawable drawable = (Drawable) resource;
            int w = drawable.getIntrinsicWidth() > 0 ? Math.min(drawable.getIntrinsicWidth(), 256) : 64;
            int h = drawable.getIntrinsicHeight() > 0 ? Math.min(drawable.getIntrinsicHeight(), 256) : 64;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Drawable copy = drawable.getConstantState() != null
                    ? drawable.getConstantState().newDrawable().mutate() : drawable;
            copy.setBounds(0, 0, w, h);
            copy.draw(canvas);
            return bitmap;
        }
        return null;
    }
}
