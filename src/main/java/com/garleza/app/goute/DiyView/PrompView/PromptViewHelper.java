/*
 * Attaches a long-press popup menu to views. A PromptViewManager subclass supplies the menu view,
 * built once and cached, plus its Location. The helper wraps that view in one lazily created
 * PopupWindow, measures it, asks the Location's calculator for coordinates, and shows or moves the
 * popup. Item clicks pass from the manager's listener to the helper, which forwards them to its
 * own listener and then dismisses. show does nothing until setPromptViewManager has been called.
 */
package com.garleza.app.goute.DiyView.PrompView;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 描述：给 View 挂长按提示框。addPrompt(view) 后长按该 View，按 PromptViewManager 的 Location
 * 在它旁边弹出提示框；点击某项回调 OnItemClickListener 并关闭提示框。
 */
public class PromptViewHelper {
    private final Activity activity;
    private PromptViewManager promptViewManager;
    private PopupWindow popupWindow;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public PromptViewHelper(Activity activity) {
        this.activity = activity;
    }

    public void setPromptViewManager(PromptViewManager promptViewManager) {
        this.promptViewManager = promptViewManager;
        // Clears the popup so the next show builds one around the new manager's view.
        this.popupWindow = null;
        // Clicks reach the helper only through this listener, which the manager exposes to
        // subclasses as onItemClickListener.
        promptViewManager.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
                dismiss();
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void addPrompt(View srcView) {
        srcView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                show(v);
                // Returning true consumes the long press.
                return true;
            }
        });
    }

    public void show(View anchor) {
        // Nothing is shown without a manager or anchor, or once the activity is finishing.
        if (promptViewManager == null || anchor == null || activity == null || activity.isFinishing()) {
            return;
        }
        View promptView = promptViewManager.getPromptView();
        if (popupWindow == null) {
            popupWindow = new PopupWindow(activity);
            popupWindow.setContentView(promptView);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Outside-touchable and focusable, so a tap outside the popup dismisses it.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }
        // 位置计算要用提示框的宽高，显示前先测量并布局一次
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED in both directions gives the prompt its natural content size.
        promptView.measure(spec, spec);
        promptView.layout(0, 0, promptView.getMeasuredWidth(), promptView.getMeasuredHeight());
        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        // The returned pair is used as the x and y offset with NO_GRAVITY.
        int[] xy = promptViewManager.getLocation().calculateLocation.calculate(anchorLocation, anchor, promptView);
        if (popupWindow.isShowing()) {
            // A visible popup is moved in place; -1 keeps its current width and height.
            popupWindow.update(xy[0], xy[1], -1, -1);
        } else {
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xy[0], xy[1]);
        }
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 提供提示框的 View 与数据：子类实现 inflateView() 创建 View，bindData() 填入菜单项，
     * 点击时回调 onItemClickListener。
     */
    public static abstract class PromptViewManager {
        protected Activity activity;
        protected OnItemClickListener onItemClickListener;
        private final String[] dataArray;
        private final Location location;
        private View promptView;

        public PromptViewManager(Activity activity, String[] dataArray, Location location) {
            this.activity = activity;
            this.dataArray = dataArray;
            // A null location falls back to TOP_LEFT.
            this.location = location == null ? Location.TOP_LEFT : location;
        }

        public abstract View inflateView();

        public abstract void bindData(View view, String[] dataArray);

        public View getPromptView() {
            // Inflated and bound on the first request only, so dataArray is bound once and later
            // calls return the same view.
            if (promptView == null) {
                promptView = inflateView();
                bindData(promptView, dataArray);
            }
            return promptView;
        }

        public Location getLocation() {
            return location;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }
    }
}
