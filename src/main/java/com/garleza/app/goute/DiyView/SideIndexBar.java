/*
 * Vertical index strip of fixed labels: a first hot-list entry, A to Z and '#'. onSizeChanged
 * splits the padded height into equal, height-capped rows centred vertically. onDraw and
 * onTouchEvent share the resulting itemHeight and top, so touch rows match drawn rows. A touch
 * maps its y to a row, clamped to the first or last label, and notifies the overlay and listener
 * only when the row changes. Up or cancel clears the selection and hides the overlay.
 */
package com.garleza.app.goute.DiyView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 描述：城市列表右侧的 A-Z 索引条。按下/滑动时选中手指所在的字母，回调 onIndexChanged，
 * 并在 overlay TextView 上放大显示当前字母；抬起后隐藏。
 */
public class SideIndexBar extends View {
    /**
     * 28 labels; a label's array index is the position passed to onIndexChanged.
     */
    private static final String[] INDEX_ITEMS = {"热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private static final int COLOR_NORMAL = 0xFF666666;
    private static final int COLOR_SELECTED = 0xFF333333;
    private static final int COLOR_TOUCH_BG = 0x1A000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float maxItemHeight;
    private final float textSize;
    private float itemHeight;
    private float top;
    /**
     * -1 means nothing is selected. It resets at every gesture end, so the next touch always
     * reports its first row.
     */
    private int currentIndex = -1;
    private boolean touching;
    private TextView overlayTextView;
    private OnIndexTouchedChangedListener onIndexChangedListener;

    public interface OnIndexTouchedChangedListener {
        void onIndexChanged(String index, int position);
    }

    public SideIndexBar(Context context) {
        this(context, null);
    }

    public SideIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxItemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Both setters return this for chaining.
     */
    public SideIndexBar setOverlayTextView(TextView overlay) {
        this.overlayTextView = overlay;
        return this;
    }

    public SideIndexBar setOnIndexChangedListener(OnIndexTouchedChangedListener listener) {
        this.onIndexChangedListener = listener;
        return this;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, 560px available over 28 labels would give 20px rows. At density 1 that is
        // capped to 18px, leaving 56px split evenly above and below.
        int available = h - getPaddingTop() - getPaddingBottom();
        // 每项高度不超过 18dp，整体垂直居中
        itemHeight = Math.min(maxItemHeight, available / (float) INDEX_ITEMS.length);
        top = getPaddingTop() + (available - itemHeight * INDEX_ITEMS.length) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            canvas.drawColor(COLOR_TOUCH_BG);
        }
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float maxTextWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < INDEX_ITEMS.length; i++) {
            String item = INDEX_ITEMS[i];
            // The size is reset for every label, taking the smaller of 12sp and 80% of a row. It
            // then shrinks in proportion when a label is wider than the padded width, so one wide
            // label does not shrink the rest.
            paint.setTextSize(Math.min(textSize, itemHeight * 0.8f));
            float w = paint.measureText(item);
            if (w > maxTextWidth && w > 0) {
                paint.setTextSize(paint.getTextSize() * maxTextWidth / w);
            }
            paint.setColor(i == currentIndex ? COLOR_SELECTED : COLOR_NORMAL);
            paint.setFakeBoldText(i == currentIndex);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Centres the text in its row: subtracting the midpoint of ascent and descent from the
            // row centre gives the baseline.
            float baseline = top + itemHeight * i + itemHeight / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(item, centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over while the finger slides along the
                    // bar.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Touches above or below the drawn rows clamp to the first or last label. For
                // example, y = top + 40 with 18px rows gives row 2, "B".
                int index = itemHeight <= 0 ? -1 : (int) ((event.getY() - top) / itemHeight);
                index = Math.max(0, Math.min(INDEX_ITEMS.length - 1, index));
                // Overlay and listener update once per row change, not on every move event.
                if (index != currentIndex) {
                    currentIndex = index;
                    if (overlayTextView != null) {
                        overlayTextView.setVisibility(VISIBLE);
                        overlayTextView.setText(INDEX_ITEMS[index]);
                    }
                    if (onIndexChangedListener != null) {
                        onIndexChangedListener.onIndexChanged(INDEX_ITEMS[index], index);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                currentIndex = -1;
                if (overlayTextView != null) {
                    overlayTextView.setVisibility(GONE);
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
