/*
 * Places every adapter item in rows from left to right, starting a new row when the next item
 * would pass the right padding edge. It scrolls the whole block vertically by shifting the
 * attached children. onLayoutChildren fetches and positions all items at once and records
 * contentHeight. canScrollVertically and scrollVerticallyBy both read contentHeight and
 * scrollOffset, and scrollOffset carries over between layout passes.
 */
package com.garleza.app.goute.DiyView.mRecylerView;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 描述：流式布局（标签）：子 View 从左到右排列，一行放不下时换行；内容高于自身时可竖向滑动。
 * 配合 setAutoMeasureEnabled(true) 时 wrap_content 的高度就是所有行的高度。
 */
public class LineBreakLayoutManager extends RecyclerView.LayoutManager {

    private int scrollOffset; //已竖向滑动的距离
    private int contentHeight; //所有行加上下内边距的总高度

    public LineBreakLayoutManager() {
        // Auto-measure lets RecyclerView run the layout during measuring, so a wrap_content height
        // follows the rows.
        setAutoMeasureEnabled(true);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // All views are scrapped and every position is fetched and re-added on each pass;
        // scrolling never recycles views.
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        if (count == 0) {
            scrollOffset = 0;
            contentHeight = 0;
            return;
        }
        int left = getPaddingLeft();
        // 宽度不受限时（如放在横向滑动的父布局里）不换行
        int right = getWidthMode() == View.MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : getWidth() - getPaddingRight();
        int x = left, y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // Example: left 0 and right 300 with items 120 wide put the first two at x 0 and 120;
            // the third would end at 360, so it opens a new row at x 0, moved down by the tallest
            // item of the row above.
            if (x + w > right && x > left) { //放不下就换行，行首的超宽条目单独占一行
                x = left;
                y += lineHeight;
                lineHeight = 0;
            }
            layoutDecoratedWithMargins(child, x, y, x + w, y + h);
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
        // y is the top of the last row, so adding that row's height and the bottom padding gives
        // the full content height.
        contentHeight = y + lineHeight + getPaddingBottom();
        // 数据变少后保持滑动距离在有效范围内
        scrollOffset = Math.min(scrollOffset, Math.max(0, contentHeight - getHeight()));
        // Children are laid out at unscrolled positions, then shifted up together by the kept
        // offset.
        offsetChildrenVertical(-scrollOffset);
    }

    @Override
    public boolean canScrollVertically() {
        return contentHeight > getHeight();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(0, contentHeight - getHeight());
        // Example: offset 50, max 200 and dy -80 clamp to 0, so only -50 is consumed and returned,
        // telling RecyclerView the remaining -30 was not used.
        int target = Math.max(0, Math.min(max, scrollOffset + dy));
        int consumed = target - scrollOffset;
        scrollOffset = target;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
