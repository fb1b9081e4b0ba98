/*
 * Rounds an image view's corners by drawing it into an offscreen layer and then erasing everything
 * outside a rounded rectangle. onSizeChanged rebuilds the mask path for each new size, and draw
 * applies it on every frame.
 */
package com.garleza.app.goute.DiyView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * 描述：圆角矩形图片。背景和图片一起裁成 4dp 圆角（小图最多裁成圆形）；
 * 继承 NotRecycledImageView，绘制异常时跳过该帧。
 */
public class RoundRecImageView extends NotRecycledImageView {
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final RectF bounds = new RectF();
    private float radius;

    public RoundRecImageView(Context context) {
        super(context);
        init();
    }

    public RoundRecImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundRecImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        // CLEAR erases whatever the mask path covers in the layer.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 圆角以外的四个角区域
        float r = Math.min(radius, Math.min(w, h) / 2f);
        bounds.set(0, 0, w, h);
        maskPath.reset();
        maskPath.addRoundRect(bounds, r, r, Path.Direction.CW);
        maskPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    public void draw(Canvas canvas) {
        // Without a size there is no mask to apply, so drawing happens unmasked.
        if (getWidth() <= 0 || getHeight() <= 0) {
            super.draw(canvas);
            return;
        }
        // The layer isolates this view's pixels, so CLEAR erases only them and not the parent's
        // content beneath.
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.draw(canvas);
        canvas.drawPath(maskPath, maskPaint);
        // Restoring composites the layer, with its corners now transparent, onto the canvas.
        canvas.restoreToCount(save);
    }
}
