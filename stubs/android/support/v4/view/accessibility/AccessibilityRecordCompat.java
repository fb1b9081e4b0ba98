/* Stand-in for the old Android support library (android.support.v4), not served on Maven: only what the daimajia slider 1.1.5 calls, over the framework / androidx. */
package android.support.v4.view.accessibility;

import android.view.accessibility.AccessibilityRecord;

/** Wraps a framework AccessibilityRecord for the setters the slider's pager uses. */
public class AccessibilityRecordCompat {
    private final AccessibilityRecord record;

    private AccessibilityRecordCompat(AccessibilityRecord record) {
        this.record = record;
    }

    /** A new, empty record. */
    public static AccessibilityRecordCompat obtain() {
        return new AccessibilityRecordCompat(AccessibilityRecord.obtain());
    }

    /** The framework record this one writes to. */
    public AccessibilityRecord unwrap() {
        return record;
    }

    public void setScrollable(boolean scrollable) {
        record.setScrollable(scrollable);
    }

    public void setItemCount(int itemCount) {
        record.setItemCount(itemCount);
    }

    public void setFromIndex(int fromIndex) {
        record.setFromIndex(fromIndex);
    }

    public void setToIndex(int toIndex) {
        record.setToIndex(toIndex);
    }
}
