/*
 * Draws a circular progress indicator: a full background ring, an arc that starts at the top and
 * sweeps clockwise in proportion to the progress, and the percentage centered inside. The progress
 * value is clamped and stored in a volatile field, and postInvalidate schedules the redraw, which
 * lets setmCurrentProgress be called off the main thread. onDraw sizes the ring to fit the smaller
 * of the padded width and height.
 */
package com.garleza.app.goute.Untils.Dialog.DownLoading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 描述：下载进度圆环。灰色底环上画出 0-100 的进度弧，中间显示百分比；
 * setmCurrentProgress 可在任意线程调用。
 */
public class DownLoadBar extends View {
    private static final int MAX_PROGRESS = 100;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Ring thickness of 4dp converted to pixels. Both rings use it, and it also shrinks the
     * radius.
     */
    private final float strokeWidth;
    private volatile int mCurrentProgress = 0;

    public DownLoadBar(Context context) {
        this(context, null);
    }

    public DownLoadBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownLoadBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(0xFFEEEEEE);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        // Round caps give the progress arc rounded ends; the background ring keeps the default
        // flat cap.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFF333333);
        textPaint.setColor(0xFF333333);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
    }

    /**
     * 设置当前进度，超出 0-100 的值会被截断。
     */
    public void setmCurrentProgress(int progress) {
        // For example, 150 becomes 100 and -5 becomes 0.
        int p = Math.max(0, Math.min(MAX_PROGRESS, progress));
        // An unchanged value does not trigger a redraw, so repeated reports of the same percentage
        // are ignored.
        if (p != mCurrentProgress) {
            mCurrentProgress = p;
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        // If the padded area is no wider than one stroke, there is no room for the ring and
        // nothing is drawn.
        if (size <= strokeWidth) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Half of each stroke lies outside the path, so the radius is cut by half the stroke. With
        // a 100px area and a 10px stroke, r = 45 and the outer edge of the ring reaches exactly
        // 50.
        float r = (size - strokeWidth) / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        // Read once, so the arc and the text show the same value even if another thread changes it
        // during the draw.
        int progress = mCurrentProgress;
        canvas.drawOval(oval, ringPaint);
        // The arc starts at -90 degrees, which is the top; 25 percent sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / MAX_PROGRESS, false, progressPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // drawText places text by its baseline and ascent is negative, so subtracting half of
        // ascent plus descent centers the digits vertically on cy.
        canvas.drawText(progress + "%", cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
    }
}
