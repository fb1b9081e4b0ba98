/* Stand-in for LRecyclerView (com.github.jdsjlzx), not served on Maven: called when the list is scrolled to its end and more may be loaded. */
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {

    void onLoadMore();
}
