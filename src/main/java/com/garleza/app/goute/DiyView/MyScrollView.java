/*
 * NestedScrollView that forwards every scroll change to a listener and reports hitting the top or
 * bottom edge after a long drag. onOverScrolled records the last scroll offset and whether it was
 * clamped, and dispatchTouchEvent records the gesture's start and end Y. stopNestedScroll combines
 * the two when the nested scroll ends.
 */
package com.garleza.app.goute.DiyView;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.NestedScrollingParent2;
import androidx.core.widget.NestedScrollView;

public class MyScrollView extends NestedScrollView  implements NestedScrollingParent2 {
    private int mScrollY = 0;
    private boolean mClampedY = false;
    OnScrollChangedListener scrollChangedListener;
    private float startY;
    private float endY;
    private long endTime = 0;
    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldl, int oldt) {
        super.onScrollChanged(left, top, oldl, oldt);
        if (scrollChangedListener != null)
            scrollChangedListener.onScrollChanged( left,  top,  oldl,  oldt);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // These are kept for stopNestedScroll, which runs later and receives no scroll arguments.
        mScrollY = scrollY;
        mClampedY = clampedY;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches are only recorded here; super still handles every event unchanged.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                endY = startY;
                break;
            case MotionEvent.ACTION_MOVE:
                endY = ev.getY();
                break;
        }
        return super.dispatchTouchEvent(ev);

    }

    @Override
    public void stopNestedScroll() {
        super.stopNestedScroll();
        // Drags of 400px or less never report an edge.
        if (Math.abs(startY-endY)<=400)
            return;
        // Clearing the flag means one clamped overscroll yields at most one edge report.
        if (mClampedY) {
            mClampedY = false;
            if (scrollChangedListener == null)
                return;
            // An offset of 0 means the clamp happened at the top; any other clamped offset is
            // treated as the bottom.
            if (mScrollY == 0) {
                long startTime = SystemClock.uptimeMillis();
                scrollChangedListener.onScrollChangedTop();
                endTime = startTime;
            }
            else
                scrollChangedListener.onScrollChangedBottom();
        }
    }
    public interface OnScrollChangedListener {
        void onScrollChanged(int left, int top, int oldl, int oldt);

        void onScrollChangedTop();

        void onScrollChangedBottom();

    }
    public void setScrollChangedListener(OnScrollChangedListener scrollChangedListener) {
        this.scrollChangedListener = scrollChangedListener;
    }
}
