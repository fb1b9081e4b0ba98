/* Stand-in for LRecyclerView (com.github.jdsjlzx), not served on Maven: the pull-to-refresh header contract LRecyclerView drives. */
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface IRefreshHeader {

    /** The view placed as the list's first row. */
    View getHeaderView();

    /** A pull-down gesture starts. */
    void onPrepare();

    /**
     * A finger move while the header is at the top. offSet is this move's distance, negative
     * while pulling down; sumOffSet is the running total of the gesture.
     */
    void onMove(float offSet, float sumOffSet);

    /** The finger is lifted; true when this release starts a refresh. */
    boolean onRelease();

    /** The refresh that onRelease started has finished. */
    void refreshComplete();

    /** A pull ended without starting a refresh. */
    void onCancel();

    /** Back to the idle state. */
    void onReset();

    /** A refresh has been triggered. */
    void onRefreshing();

    /** The refresh listener is about to be called. */
    void onStartRefresh();

    int getVisibleHeight();

    int getVisibleWidth();
}
