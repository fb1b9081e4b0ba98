/* Stand-in for GlidePalette (com.github.florent37.glidepalette), not served on Maven: the colour summary of a loaded picture (androidx.palette is not available, so the dominant colour is computed here). */
package com.github.florent37.glidepalette;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

public final class Palette {

    private static final int MAX_AREA = 112 * 112;

    private final boolean hasDominant;
    private final int dominantColor;

    private Palette(boolean hasDominant, int dominantColor) {
        this.hasDominant = hasDominant;
        this.dominantColor = dominantColor;
    }

    /** The colour covering most of the picture, or defaultColor when the picture has no opaque pixels. */
    public int getDominantColor(int defaultColor) {
        return hasDominant ? dominantColor : defaultColor;
    }

    /**
     * Downscales the bitmap, groups its opaque pixels into 4096 colour boxes (4 bits per
     * channel) and returns the mean colour of the fullest box.
     */
    static Palette from(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return new Palette(false, 0);
        }
        Bitmap source = bitmap;
        if (Build.VERSION.SDK_INT >= 26 && source.getConfig() == Bitmap.Config.HARDWARE) {
            source = source.copy(Bitmap.Config.ARGB_8888, false);
            if (source == null) {
                return new Palette(false, 0);
            }
        }
        int w = source.getWidth();
        int h = source.getHeight();
        if (w * h > MAX_AREA) {
            double ratio = Math.sqrt(MAX_AREA / (double) (w * h));
            w = Math.max(1, (int) Math.round(w * ratio));
            h = Math.max(1, (int) Math.round(h * ratio));
            source = Bitmap.createScaledBitmap(source, w, h, true);
        }
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);

        int[] count = new int[4096];
        long[] sumR = new long[4096];
        long[] sumG = new long[4096];
        long[] sumB = new long[4096];
        for (int pixel : pixels) {
            if (Color.alpha(pixel) < 128) {
                continue;
            }
            int r = Color.red(pixel);
            int g = Color.green(pixel);
            int b = Color.blue(pixel);
            int box = ((r >> 4) << 8) | ((g >> 4) << 4) | (b >> 4);
            count[box]++;
            sumR[box] += r;
            sumG[box] += g;
            sumB[box] += b;
        }
        int best = -1;
        for (int i = 0; i < count.length; i++) {
            if (count[i] > 0 && (best < 0 || count[i] > count[best])) {
                best = i;
            }
        }
        if (best < 0) {
            return new Palette(false, 0);
        }
        int n = count[best];
        return new Palette(true, Color.rgb((int) (sumR[best] / n), (int) (sumG[best] / n), (int) (sumB[best] / n)));
    }
}
