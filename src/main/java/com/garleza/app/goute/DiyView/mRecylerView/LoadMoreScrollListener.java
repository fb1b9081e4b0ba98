/*
 * Turns RecyclerView scroll callbacks into onLoadMore and onRefresh calls. onScrolled calls
 * onLoadMore when forward scrolling brings the last visible position within PRELOAD_COUNT of the
 * end. onScrollStateChanged handles drags that start at an edge the list can't move past: a pull
 * at the top calls onRefresh and a push at the bottom calls onLoadMore. requestedCount blocks
 * repeat loads for the same item count and is cleared by a refresh gesture or by the adapter's
 * onChanged. The scroll axis follows the layout manager's orientation.
 */
package com.garleza.app.goute.DiyView.mRecylerView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 描述：列表滑到接近末尾时回调 onLoadMore；在顶部继续下拉（列表已无法再往上滑）松手时回调 onRefresh。
 * 支持竖向/横向的 Linear、Grid、StaggeredGrid 布局；是否真的发请求由回调方自己判断。
 */
public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    /** 距离末尾还剩这么多条时就开始加载 */
    private static final int PRELOAD_COUNT = 1;

    /**
     * -1 never equals a real item count, so it means no load is pending.
     */
    private int requestedCount = -1; //已为这个条目数触发过加载，条目数变化或新数据到达前不再重复触发
    private RecyclerView.Adapter<?> observed; //已监听数据变化的 adapter
    //新数据到达（整体刷新）即可再次加载：列表嵌在一个条目里时条目数不变
    private final RecyclerView.AdapterDataObserver arrived = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            requestedCount = -1;
        }
    };
    private boolean dragStartAtStart; //拖动开始时是否已在顶部
    private boolean dragStartAtEnd; //拖动开始时是否已在底部
    private int draggedDistance; //本次拖动实际滑动的距离

    public abstract void onLoadMore();

    public abstract void onRefresh();

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            // Both flags are true when the content fits without scrolling.
            dragStartAtStart = !canScroll(recyclerView, -1);
            dragStartAtEnd = !canScroll(recyclerView, 1);
            draggedDistance = 0;
        } else if (dragStartAtStart || dragStartAtEnd) {
            // 拖动结束：在顶部往下拉 → 刷新；在底部往上拉 → 加载更多（即使条目数没变也再给一次机会）
            if (dragStartAtStart && draggedDistance <= 0 && !canScroll(recyclerView, -1)) {
                requestedCount = -1; //刷新后数据重新开始，允许再次加载
                onRefresh();
            } else if (dragStartAtEnd && draggedDistance >= 0 && !canScroll(recyclerView, 1) && itemCount(recyclerView) > 0) {
                // Recording the count stops the next onScrolled from loading again for the same
                // count.
                requestedCount = itemCount(recyclerView);
                onLoadMore();
            }
            // Clearing the flags means the later SETTLING to IDLE change of the same gesture fires
            // nothing.
            dragStartAtStart = dragStartAtEnd = false;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null) return;
        // The data observer is registered on the first scroll and moved when the adapter is
        // swapped.
        if (recyclerView.getAdapter() != observed) {
            if (observed != null) observed.unregisterAdapterDataObserver(arrived);
            if ((observed = recyclerView.getAdapter()) != null) observed.registerAdapterDataObserver(arrived);
        }
        int delta = manager.canScrollVertically() ? dy : dx;
        // Movement is added before the direction check, so backward moves also lower
        // draggedDistance.
        draggedDistance += delta;
        if (delta <= 0) return;
        int count = itemCount(recyclerView);
        if (count == 0 || count == requestedCount) return;
        // Example: with 20 items and PRELOAD_COUNT 1, loading starts once position 18 is visible.
        if (lastVisiblePosition(manager) >= count - 1 - PRELOAD_COUNT) {
            requestedCount = count;
            onLoadMore();
        }
    }

    private static boolean canScroll(RecyclerView rv, int direction) {
        RecyclerView.LayoutManager manager = rv.getLayoutManager();
        // Only purely horizontal managers are checked horizontally; all others use the vertical
        // axis.
        if (manager != null && manager.canScrollHorizontally() && !manager.canScrollVertically()) {
            return rv.canScrollHorizontally(direction);
        }
        return rv.canScrollVertically(direction);
    }

    private static int itemCount(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    private static int lastVisiblePosition(RecyclerView.LayoutManager manager) {
        if (manager instanceof LinearLayoutManager) {
            // GridLayoutManager extends LinearLayoutManager, so grids are handled here.
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int last = RecyclerView.NO_POSITION;
            // One position comes back per span; the largest is the last visible item.
            for (int p : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
            return last;
        }
        // 其他布局：取已摆放子 View 中最大的位置
        int last = RecyclerView.NO_POSITION;
        for (int i = 0; i < manager.getChildCount(); i++) {
            last = Math.max(last, manager.getPosition(manager.getChildAt(i)));
        }
        return last;
    }
}
