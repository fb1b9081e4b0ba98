/*
 * A RecyclerView meant as the outer list, which gives vertical drags to any inner view that can
 * scroll the same way. onInterceptTouchEvent stores the down point and checks each move. It
 * declines to intercept when it can't scroll in the drag direction itself, or when childCanScroll
 * finds a visible descendant under the down point that can. Otherwise it leaves the decision to
 * RecyclerView's own handling. Nested scrolling is turned off in the constructor.
 */
package com.garleza.app.goute.DiyView.mRecylerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 描述：作为外层（父）列表使用的 RecyclerView：手指下方有能朝该方向滑动的子 View（如内嵌的结果列表）时
 * 自己不拦截、不滑动，把手势完整交给子 View（下拉刷新/上拉加载也由子列表处理）；只有子 View 滑不动
 * 而自己还能滑时才滑动自己。也不参与嵌套滑动。
 */
public class ParentNoScrollRecycleView extends RecyclerView {

    /**
     * Down point in this view's coordinates, reused for every move of the gesture.
     */
    private float downX, downY;

    public ParentNoScrollRecycleView(Context context) {
        this(context, null);
    }

    public ParentNoScrollRecycleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParentNoScrollRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setNestedScrollingEnabled(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // dy is measured from the down point, not from the previous move.
            float dy = e.getY() - downY;
            if (dy != 0) {
                // 手指往下 → 内容要往上滚（方向 -1）
                int direction = dy > 0 ? -1 : 1;
                // Returning false keeps the gesture with the child for this move; the check runs
                // again on later moves until RecyclerView intercepts.
                if (!canScrollVertically(direction) || childCanScroll(this, downX, downY, direction)) {
                    return false;
                }
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    /** 坐标 (x, y) 处（group 坐标系）是否有能朝 direction 竖向滑动的子孙 View */
    private static boolean childCanScroll(ViewGroup group, float x, float y, int direction) {
        // Children are checked topmost first; a hit that can't scroll is searched into, then later
        // siblings beneath it are tried.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != VISIBLE) continue;
            // Converts to the child's coordinates. Example: y 500 with scrollY 0 and a child top
            // of 300 gives cy 200.
            float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
            float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
            if (cx < 0 || cy < 0 || cx >= child.getWidth() || cy >= child.getHeight()) continue;
            if (child.canScrollVertically(direction)) return true;
            if (child instanceof ViewGroup && childCanScroll((ViewGroup) child, cx, cy, direction)) return true;
        }
        return false;
    }
}
