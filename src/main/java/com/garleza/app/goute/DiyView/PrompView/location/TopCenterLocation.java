/*
 * Centers the prompt above the anchor: x shifts left by half the width difference, and y is the
 * anchor's y minus the prompt height, so 500 minus 80 gives 420.
 */
package com.garleza.app.goute.DiyView.PrompView.location;

import android.view.View;

//  顶部居中(TC)
public class TopCenterLocation implements ICalculateLocation {
    @Override
    public int[] calculate(int[] locationAnchor, View anchor, View promptView) {
        int[] ints = new int[2];
        int offset = (promptView.getWidth() - anchor.getWidth()) / 2;
        ints[0] = locationAnchor[0] - offset;
        ints[1] = locationAnchor[1] - promptView.getHeight();
        return ints;
    }
}
