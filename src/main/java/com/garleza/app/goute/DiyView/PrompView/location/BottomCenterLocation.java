/*
 * Centers the prompt under the anchor: prompt width 200 and anchor width 100 at x 300 give x 250,
 * and y is the anchor's y plus its height.
 */
package com.garleza.app.goute.DiyView.PrompView.location;

import android.view.View;

/**
 * 底部居中
 */
public class BottomCenterLocation implements ICalculateLocation {
    @Override
    public int[] calculate(int[] locationAnchor, View anchor, View promptView) {
        int[] ints = new int[2];
        int offset = (promptView.getWidth() - anchor.getWidth()) / 2;
        ints[0] = locationAnchor[0] - offset;
        ints[1] = locationAnchor[1] + anchor.getHeight();
        return ints;
    }
}
