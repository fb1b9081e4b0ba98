package com.garleza.app.goute.entity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class HideKeyboard {

    /**
     * Determines whether a touch event lies outside the given EditText
     *
     * @param view  - View object to compare
     * @param event - touch event to check
     * @return true if {@code view} is an EditText and the event was outside of it
     */
    public static boolean isShouldHideKeyboard(View view, MotionEvent event) {
        // Only an EditText can report true; null or any other view returns false. Past this check
        // the event must be non-null.
        if ((view != null) && (view instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // Bounds are exclusive, so a touch exactly on an edge counts as outside. The event's
            // x/y must be in the same window coordinates as the location read above.
            if ((event.getX() > left && event.getX() < right) && (event.getY() > top && event.getY() < bottom)) {
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

}
