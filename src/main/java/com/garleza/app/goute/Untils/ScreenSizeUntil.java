/*
 * Reads the display width and height in pixels once, when the singleton is built from the
 * application context, and returns those stored values from then on.
 */
package com.garleza.app.goute.Untils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 获取 屏幕宽高
*/
public class ScreenSizeUntil {

    private int screenWidth;
    private int screenHeight;

    private static ScreenSizeUntil instance;

    /**
     * The context is only used on the first call; later calls return the same instance whatever
     * context they pass.
     */
    public static ScreenSizeUntil getInstance(Context context) {
        synchronized (ScreenSizeUntil.class) {
            if (instance == null) {
                instance = new ScreenSizeUntil(context.getApplicationContext());
            }
        }
        return instance;
    }

    private ScreenSizeUntil(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The sizes are taken at construction, so later display changes such as rotation are not
        // read again.
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }
}
