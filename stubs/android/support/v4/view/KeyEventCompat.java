/* Stand-in for the old Android support library (android.support.v4), not served on Maven: only what the daimajia slider 1.1.5 calls, over the framework / androidx. */
package android.support.v4.view;

import android.view.KeyEvent;

/** Modifier checks on a KeyEvent, straight to the framework's methods. */
public final class KeyEventCompat {
    private KeyEventCompat() {
    }

    public static boolean hasNoModifiers(KeyEvent event) {
        return event.hasNoModifiers();
    }

    public static boolean hasModifiers(KeyEvent event, int modifiers) {
        return event.hasModifiers(modifiers);
    }
}
