/* Stand-in for the old Android support library (android.support.v4), not served on Maven: only what the daimajia slider 1.1.5 calls, over the framework / androidx. */
package android.support.v4.view;

import android.os.Bundle;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * An accessibility delegate a subclass can override. ViewCompat.setAccessibilityDelegate installs
 * its bridge, a framework View.AccessibilityDelegate that sends the three calls here (node infos
 * wrapped in AccessibilityNodeInfoCompat); the defaults here do what a view does without a delegate.
 */
public class AccessibilityDelegateCompat {
    private static final View.AccessibilityDelegate DEFAULT = new View.AccessibilityDelegate();

    private final View.AccessibilityDelegate bridge = new View.AccessibilityDelegate() {
        @Override
        public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
            AccessibilityDelegateCompat.this.onInitializeAccessibilityEvent(host, event);
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            AccessibilityDelegateCompat.this.onInitializeAccessibilityNodeInfo(host, new AccessibilityNodeInfoCompat(info));
        }

        @Override
        public boolean performAccessibilityAction(View host, int action, Bundle args) {
            return AccessibilityDelegateCompat.this.performAccessibilityAction(host, action, args);
        }
    };

    public AccessibilityDelegateCompat() {
    }

    /** The framework delegate that calls this one. */
    View.AccessibilityDelegate getBridge() {
        return bridge;
    }

    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        DEFAULT.onInitializeAccessibilityEvent(host, event);
    }

    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        DEFAULT.onInitializeAccessibilityNodeInfo(host, info.unwrap());
    }

    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        return DEFAULT.performAccessibilityAction(host, action, args);
    }
}
