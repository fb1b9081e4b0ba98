/* Stand-in for LRecyclerView (com.github.jdsjlzx), not served on Maven: progress indicator styles for the refresh header and load-more footer. */
package com.github.jdsjlzx.recyclerview;

public final class ProgressStyle {

    /** The platform's own indeterminate ProgressBar. */
    public static final int SysProgress = -1;

    private ProgressStyle() {
    }
}
