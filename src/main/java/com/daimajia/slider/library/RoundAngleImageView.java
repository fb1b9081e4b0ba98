/*
 * Clips the image view, background included, to a rounded rectangle through a view outline rather
 * than by redrawing pixels. The outline provider reads the current size each time it is asked, and
 * onSizeChanged invalidates the outline so the clip follows any resize.
 */
package com.daimajia.slider.library;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 描述：圆角图片。用圆角轮廓裁剪（背景和图片一起裁），圆角 6dp，小图最多裁成圆形。
 */
public class RoundAngleImageView extends AppCompatImageView {
    private float radius;

    public RoundAngleImageView(Context context) {
        this(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 6dp is converted to pixels once. For example, at density 3 this is 18px.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int w = view.getWidth();
                int h = view.getHeight();
                // The radius is capped at half the shorter side. A 20x30 view gets min(18, 10) =
                // 10, which turns its short ends into full semicircles.
                outline.setRoundRect(0, 0, w, h, Math.min(radius, Math.min(w, h) / 2f));
            }
        });
        setClipToOutline(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        invalidateOutline();
    }
}
