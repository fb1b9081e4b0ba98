/*
 * TextView that draws a small filled dot near its top-right corner, over the normal text, when the
 * tip state is RED_TIP_VISIBLE. The constructor adds equal padding on both sides so the dot has
 * room and the text stays centred.
 */
package com.garleza.app.goute.DiyView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 描述：右上角带未读小红点的 TextView。setTipVisibility(1) 显示红点，2 隐藏。
 * 左右各留出红点的宽度，文字仍保持居中。
 */
public class RedTipTextView extends AppCompatTextView {
    public static final int RED_TIP_VISIBLE = 1;
    public static final int RED_TIP_GONE = 2;

    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    /**
     * Any value other than RED_TIP_VISIBLE hides the dot, not only RED_TIP_GONE.
     */
    private int tipVisibility = RED_TIP_GONE;

    public RedTipTextView(Context context) {
        this(context, null);
    }

    public RedTipTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RedTipTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.5f, getResources().getDisplayMetrics());
        tipPaint.setColor(0xFFFF3B30);
        tipPaint.setStyle(Paint.Style.FILL);
        // Adds three radii of space per side. For example, 3.5dp at density 2 gives a 7px radius
        // and 21px of extra padding.
        int space = (int) (radius * 3);
        setPadding(getPaddingLeft() + space, getPaddingTop(), getPaddingRight() + space, getPaddingBottom());
    }

    public void setTipVisibility(int visibility) {
        if (tipVisibility != visibility) {
            tipVisibility = visibility;
            invalidate();
        }
    }

    public int getTipVisibility() {
        return tipVisibility;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tipVisibility == RED_TIP_VISIBLE) {
            // The centre sits 1.5 radii in from the right edge, so the dot spans from 2.5 to 0.5
            // radii from that edge, inside the added right padding.
            canvas.drawCircle(getWidth() - radius * 1.5f, getPaddingTop() + radius * 1.5f, radius, tipPaint);
        }
    }
}
