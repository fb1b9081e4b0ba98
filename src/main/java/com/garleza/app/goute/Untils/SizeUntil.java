/*
 * Converts density-independent sizes to pixels. dp uses the system display density and does not
 * round. sp2px uses the given context's scaled density and rounds.
 */
package com.garleza.app.goute.Untils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 描述：尺寸换算
 */
public class SizeUntil {

    private static final SizeUntil INSTANCE = new SizeUntil();

    public static SizeUntil getINSTANCE() {
        return INSTANCE;
    }

    /** dp 转 px */
    public static float dp(float dp) {
        // For example, 16 dp at density 2.75 gives 44.0 px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** sp 转 px */
    public int sp2px(Context context, float sp) {
        // Adding 0.5 before the int cast rounds half up for positive sizes: 14.5 sp at scaled
        // density 3.0 gives 43.5 + 0.5 = 44.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
