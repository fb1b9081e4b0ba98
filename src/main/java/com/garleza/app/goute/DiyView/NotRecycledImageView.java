/*
 * ImageView whose onDraw wraps the superclass drawing in a catch, so any exception raised while
 * drawing is logged with its message and does not propagate out of the draw pass.
 */
package com.garleza.app.goute.DiyView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garleza.app.goute.Untils.logUntil;

public class NotRecycledImageView extends ImageView {
    public NotRecycledImageView(Context context) {
        super(context);
    }

    public NotRecycledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotRecycledImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            logUntil.e(e.getMessage(), e);
        }
    }
}
