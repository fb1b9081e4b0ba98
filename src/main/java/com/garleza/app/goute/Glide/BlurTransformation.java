/*
 * Blurs images for Glide with RenderScript's built-in Gaussian blur. The constructor creates one
 * RenderScript context that every transform call reuses. Each call blurs a mutable ARGB_8888 copy
 * of the source in place and frees that call's allocations and script afterwards.
 */
package com.garleza.app.goute.Glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {
    private RenderScript rs;
    /**
     * Passed to ScriptIntrinsicBlur.setRadius, which accepts only values greater than 0 and no
     * more than 25.
     */
    private int radius;


    public BlurTransformation(Context context, int radius) {
        super();
        // Kept for the life of this object; transform only destroys per-call objects, never this
        // context.
        rs = RenderScript.create(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The copy matches the U8_4 element (four bytes per pixel) and is mutable, so the blurred
        // pixels can be written back into it while the source bitmap stays unchanged.
        Bitmap blurredBitmap = toTransform.copy(Bitmap.Config.ARGB_8888, true);
        // Allocate memory for Renderscript to work with
        Allocation input = Allocation.createFromBitmap(
                rs,
                blurredBitmap,
                Allocation.MipmapControl.MIPMAP_FULL,
                Allocation.USAGE_SHARED
        );
        // Output has the same type, and so the same size and format, as the input, which lets
        // copyTo fill blurredBitmap exactly.
        Allocation output = Allocation.createTyped(rs, input.getType());
        // Load up an instance of the specific script that we want to use.
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);
        // Set the blur radius
        script.setRadius(radius);
        // Start the ScriptIntrinisicBlur
        script.forEach(output);
        // Copy the output to the blurred bitmap
        output.copyTo(blurredBitmap);
        // Releases the native memory for this call's allocations and script; rs stays alive for
        // the next call.
        input.destroy();
        output.destroy();
        script.destroy();
        return blurredBitmap;
    }


    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key is the same fixed string for every instance, whatever the radius.
        messageDigest.update("blur transformation".getBytes());
    }
}
