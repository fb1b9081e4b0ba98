/*
 * Enum that ties each prompt placement to one fixed ICalculateLocation instance. PromptViewHelper
 * calls it to turn the anchor's screen position and the measured prompt view into popup
 * coordinates.
 */
package com.garleza.app.goute.DiyView.PrompView;

import com.garleza.app.goute.DiyView.PrompView.location.BottomCenterLocation;
import com.garleza.app.goute.DiyView.PrompView.location.ICalculateLocation;
import com.garleza.app.goute.DiyView.PrompView.location.TopCenterLocation;
import com.garleza.app.goute.DiyView.PrompView.location.TopLeftLocation;
import com.garleza.app.goute.DiyView.PrompView.location.TopRightLocation;

/**
 * 描述：提示框相对锚点 View 的位置，每个位置带一个计算坐标的 ICalculateLocation。
 */
public enum Location {
    TOP_LEFT(new TopLeftLocation()),
    TOP_CENTER(new TopCenterLocation()),
    TOP_RIGHT(new TopRightLocation()),
    BOTTOM_CENTER(new BottomCenterLocation());

    /**
     * A single instance is shared by every use of the constant.
     */
    public final ICalculateLocation calculateLocation;

    Location(ICalculateLocation calculateLocation) {
        this.calculateLocation = calculateLocation;
    }
}
