/*
 * Maps the three refresh directions to integer codes, and getFromInt scans values() for the
 * matching code, falling back to BOTH when none matches (for example, 5 gives BOTH).
 */
package com.garleza.app.goute.DiyView.RefreshView;

public enum SwipyRefreshLayoutDirection {
    TOP(0),
    BOTTOM(1),
    BOTH(2);

    private int mValue;

    SwipyRefreshLayoutDirection(int value) {
        mValue = value;
    }

    public static SwipyRefreshLayoutDirection getFromInt(int value) {
        for (SwipyRefreshLayoutDirection direction: SwipyRefreshLayoutDirection.values()) {
            if (direction.mValue == value) {
                return direction;
            }
        }
        return BOTH;
    }
}
