/* Stand-in for the old Android support library (android.support.v4), not served on Maven: only what the daimajia slider 1.1.5 calls, over the framework / androidx. */
package android.support.v4.view;

import android.view.ViewConfiguration;

/** The paging touch slop, straight to the framework's ViewConfiguration. */
public final class ViewConfigurationCompat {
    private ViewConfigurationCompat() {
    }

    public static int getScaledPagingTouchSlop(ViewConfiguration config) {
        return config.getScaledPagingTouchSlop();
    }
}
