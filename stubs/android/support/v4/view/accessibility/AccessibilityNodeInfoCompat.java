/* Stand-in for the old Android support library (android.support.v4), not served on Maven: only what the daimajia slider 1.1.5 calls, over the framework / androidx. */
package android.support.v4.view.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

/** Wraps a framework AccessibilityNodeInfo for the setters the slider's pager uses. */
public class AccessibilityNodeInfoCompat {
    private final AccessibilityNodeInfo info;

    public AccessibilityNodeInfoCompat(AccessibilityNodeInfo info) {
        this.info = info;
    }

    /** The framework node info this one writes to. */
    public AccessibilityNodeInfo unwrap() {
        return info;
    }

    public void setScrollable(boolean scrollable) {
        info.setScrollable(scrollable);
    }

    public void setClassName(CharSequence className) {
        info.setClassName(className);
    }

    /** Adds an action by its id (AccessibilityNodeInfo.ACTION_*). */
    @SuppressWarnings("deprecation")
    public void addAction(int action) {
        info.addAction(action);
    }
}
