/*
 * Two helpers for frame animations that ignore null: one stops the drawable and detaches its
 * callback when the view is torn down, the other only stops it so it can be reused.
 */
package com.garleza.app.goute.Untils;

import android.graphics.drawable.AnimationDrawable;

/**
 * 描述：帧动画停止并解除回调，避免持有 View
 */
public class AnimationDrableUntil {

    public static void tryRecycleAnimationDrawable(AnimationDrawable animationDrawable) {
        if (animationDrawable == null) return;
        animationDrawable.stop();
        // Clearing the callback stops the drawable from calling back into the view it was attached
        // to.
        animationDrawable.setCallback(null);
    }

    /** 弹窗用：只停止动画，帧保留给下一次显示 */
    public static void stopAnimationDrawable(AnimationDrawable animationDrawable) {
        if (animationDrawable == null) return;
        animationDrawable.stop();
    }
}
