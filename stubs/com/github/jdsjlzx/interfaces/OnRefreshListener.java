/* Stand-in for LRecyclerView (com.github.jdsjlzx), not served on Maven: called when a pull-to-refresh is released far enough. */
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {

    void onRefresh();
}
