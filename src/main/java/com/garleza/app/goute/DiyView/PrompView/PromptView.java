/*
 * Horizontal row of text items drawn on a rounded dark background. onMeasure adds each label's
 * width plus horizontal padding into itemRights, the running right edge of each item. onDraw and
 * indexAt both read that array, so it matches contentArray only after a measure pass. Touch
 * handling tracks one pressed item from down to up and reports a click only when the finger lifts
 * over that same item.
 */
package com.garleza.app.goute.DiyView.PrompView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 描述：长按弹出的小气泡菜单（如 "复制"）。深色圆角背景，菜单项横向排列、竖线分隔，
 * 点击某项回调 OnItemClickListener.onItemClick(下标)。
 */
public class PromptView extends View {
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final RectF rect = new RectF();
    private final float itemPaddingH;
    private final float itemPaddingV;
    private final float radius;
    private String[] contentArray = new String[0];
    /**
     * Running right x of each item, filled in onMeasure. With itemPaddingH at 14px, labels 28px
     * and 40px wide give {56, 124}.
     */
    private float[] itemRights = new float[0];
    /**
     * -1 means no item is pressed.
     */
    private int pressedIndex = -1;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public PromptView(Context context) {
        this(context, null);
    }

    public PromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemPaddingH = dp(14);
        itemPaddingV = dp(8);
        radius = dp(4);
        bgPaint.setColor(0xE6333333);
        pressPaint.setColor(0x33FFFFFF);
        dividerPaint.setColor(0x66FFFFFF);
        dividerPaint.setStrokeWidth(Math.max(1, dp(0.5f)));
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setContentArray(String[] contentArray) {
        // null becomes an empty array, so measure, draw and hit testing loop over nothing.
        this.contentArray = contentArray == null ? new String[0] : contentArray;
        // Requests a layout because itemRights is rebuilt only in onMeasure.
        requestLayout();
        invalidate();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        itemRights = new float[contentArray.length];
        float x = 0;
        for (int i = 0; i < contentArray.length; i++) {
            x += textPaint.measureText(contentArray[i]) + itemPaddingH * 2;
            itemRights[i] = x;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int width = (int) Math.ceil(x);
        // The height is one text line from ascent to descent plus vertical padding on both sides.
        int height = (int) Math.ceil(fm.descent - fm.ascent + itemPaddingV * 2);
        // resolveSize lets an exact or smaller parent spec override the content size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so subtracting the midpoint of ascent and descent from the view's
        // centre gives a vertically centred baseline.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        float left = 0;
        // Both lengths are checked because contentArray can change before the next measure
        // rebuilds itemRights.
        for (int i = 0; i < contentArray.length && i < itemRights.length; i++) {
            float right = itemRights[i];
            if (i == pressedIndex) {
                canvas.save();
                // The highlight redraws the whole rounded rect clipped to this item, so the first
                // and last items keep their rounded corners.
                canvas.clipRect(left, 0, right, getHeight());
                canvas.drawRoundRect(rect, radius, radius, pressPaint);
                canvas.restore();
            }
            canvas.drawText(contentArray[i], (left + right) / 2f, baseline, textPaint);
            if (i < contentArray.length - 1) {
                // A divider follows every item except the last, inset by the vertical padding.
                canvas.drawLine(right, itemPaddingV, right, getHeight() - itemPaddingV, dividerPaint);
            }
            left = right;
        }
    }

    private int indexAt(float x, float y) {
        // Points above, below or left of the view miss, and x past the last right edge also
        // returns -1.
        if (y < 0 || y > getHeight() || x < 0) {
            return -1;
        }
        for (int i = 0; i < itemRights.length; i++) {
            // Returns the first item whose right edge is at or past x, so a point exactly on a
            // border belongs to the left item.
            if (x <= itemRights[i]) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedIndex = indexAt(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Sliding off the pressed item cancels the press for the rest of the gesture;
                // sliding back does not restore it.
                if (pressedIndex != -1 && indexAt(event.getX(), event.getY()) != pressedIndex) {
                    pressedIndex = -1;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                int index = pressedIndex;
                pressedIndex = -1;
                invalidate();
                // The click fires only when the up point is still over the item pressed at down.
                if (index != -1 && index == indexAt(event.getX(), event.getY()) && onItemClickListener != null) {
                    onItemClickListener.onItemClick(index);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressedIndex = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
