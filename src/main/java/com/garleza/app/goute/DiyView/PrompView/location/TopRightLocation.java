/*
 * Places the prompt above the anchor with right edges aligned: prompt 200 and anchor 100 at x 300
 * give x 200, and y is minus the prompt height.
 */
package com.garleza.app.goute.DiyView.PrompView.location;

import android.view.View;

/**
 * 顶部居右(TR)
 */
public class TopRightLocation implements ICalculateLocation {
    @Override
    public int[] calculate(int[] locationAnchor, View anchor, View promptView) {
        int[] ints = new int[2];
        int offset =  promptView.getWidth()-anchor.getWidth() ;
        ints[0] = locationAnchor[0] - offset;
        ints[1] = locationAnchor[1] - promptView.getHeight();
        return ints;
    }
}
