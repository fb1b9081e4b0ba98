/* Stand-in for ZzHorizontalCalenderView (me.zhouzhuo.zzhorizontalcalenderview), not served on Maven: scales an item layout designed for a 360dp-wide screen to the actual screen width. */
package me.zhouzhuo.zzhorizontalcalenderview.utils;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class ViewUtil {

    private static final float DESIGN_WIDTH_DP = 360f;

    private ViewUtil() {
    }

    /**
     * Multiplies fixed sizes, margins, paddings and text sizes of the group and everything in it
     * by screen width / 360dp (a 360dp-wide screen keeps the layout as designed).
     */
    public static void scaleContentView(ViewGroup contentView) {
        if (contentView == null) {
            return;
        }
        DisplayMetrics metrics = contentView.getResources().getDisplayMetrics();
        float screenWidthDp = metrics.widthPixels / metrics.density;
        float factor = screenWidthDp / DESIGN_WIDTH_DP;
        if (factor <= 0f || Math.abs(factor - 1f) < 0.01f) {
            return;
        }
        scale(contentView, factor);
    }

    private static void scale(View view, float factor) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) {
                lp.width = Math.round(lp.width * factor);
            }
            if (lp.height > 0) {
                lp.height = Math.round(lp.height * factor);
            }
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
                m.setMargins(Math.round(m.leftMargin * factor), Math.round(m.topMargin * factor),
                        Math.round(m.rightMargin * factor), Math.round(m.bottomMargin * factor));
            }
            view.setLayoutParams(lp);
        }
        view.setPadding(Math.round(view.getPaddingLeft() * factor), Math.round(view.getPaddingTop() * factor),
                Math.round(view.getPaddingRight() * factor), Math.round(view.getPaddingBottom() * factor));
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * factor);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scale(group.getChildAt(i), factor);
            }
        }
    }
}
