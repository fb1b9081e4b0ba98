/*
 * Detects repeat clicks using one last-click time and view id shared by every view.
 */
package com.garleza.app.goute.Aspectjrt.OnClick;

import android.view.View;

public final class SingClickUntil {

    private static long mLastClickTIme;
    private static int mlastClickId;

    //判断当前View的点击是否为快速点击
    //毫秒是否快速连点
    public static boolean isFastDoubleClick(View v, long milliSeconds) {

        int viewId = v.getId();
        long time = System.currentTimeMillis();
        long timeD = time - mLastClickTIme;
        // With a 1000 ms gap: a click on view 7 at t=5000 is recorded. Another on 7 at t=5600 is
        // rejected without updating the time, so one at t=6100 passes.
        if (Math.abs(timeD) < milliSeconds && viewId == mlastClickId) {
            return true;
        } else {
            mLastClickTIme = time;
            mlastClickId = viewId;
            return false;
        }
    }
}
