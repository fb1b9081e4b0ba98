/*
 * Places the prompt above the anchor with left edges aligned: x is unchanged and y is raised by
 * the prompt's height.
 */
package com.garleza.app.goute.DiyView.PrompView.location;

import android.view.View;

public class TopLeftLocation implements ICalculateLocation {


    @Override
    public int[] calculate(int[] locationAnchor, View anchor, View promptView) {
        int[] ints = new int[2];
        ints[0] = locationAnchor[0];
        ints[1] = locationAnchor[1] - promptView.getHeight();
        return ints;
    }
}
