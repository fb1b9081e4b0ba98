/*
 * Returns the prompt's top-left [x, y], in locationAnchor's coordinates, from both views' sizes.
 */
package com.garleza.app.goute.DiyView.PrompView.location;

import android.view.View;

// 计算位置
public interface ICalculateLocation {

    int[] calculate(int[] locationAnchor, View anchor, View promptView);

}
