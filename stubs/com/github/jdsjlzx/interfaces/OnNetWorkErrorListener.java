/* Stand-in for LRecyclerView (com.github.jdsjlzx), not served on Maven: called when the user taps the footer's network-error hint. */
package com.github.jdsjlzx.interfaces;

public interface OnNetWorkErrorListener {

    void reload();
}
