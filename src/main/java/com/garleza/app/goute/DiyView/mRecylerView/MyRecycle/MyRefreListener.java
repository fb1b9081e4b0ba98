/*
 * Callbacks MyRecycleView fires for pull-to-refresh and for loading more at the list's end.
 */
package com.garleza.app.goute.DiyView.mRecylerView.MyRecycle;

public interface MyRefreListener {
    void startRefresh();
    void loadMore();
}
