/*
 * Shrinks the activity's content view so it ends just above the soft keyboard when the window
 * itself is not resized. assistActivity attaches an instance to the android.R.id.content
 * FrameLayout, and that instance stays reachable only through the global layout listener it
 * registers. On each layout pass it reads the visible window frame and checks whether more than a
 * quarter of the root view is hidden. If so, it sets the first child's height to the visible
 * bottom minus the content's top on screen; otherwise it restores the height the child had when
 * first seen.
 */
package com.garleza.app.goute.DiyView;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 描述：沉浸式/全屏下 adjustResize 不生效时，让页面内容随软键盘收缩，底部输入栏保持在键盘上方。
 * 监听窗口可见区域，键盘弹出时把内容根布局的高度设为可见区域高度，收起时恢复原高度。
 */
public class SoftHideKeyBoardUtil {
    private final FrameLayout content;
    private View child;
    private int originalHeight;
    /**
     * Integer.MIN_VALUE never equals a real height, so the first pass for a new child always
     * writes lp.height.
     */
    private int lastTargetHeight = Integer.MIN_VALUE;

    public static void assistActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.findViewById(android.R.id.content);
        if (view instanceof FrameLayout) {
            // The new instance is not stored; the listener registered in the constructor is what
            // keeps it alive.
            new SoftHideKeyBoardUtil((FrameLayout) view);
        }
    }

    private SoftHideKeyBoardUtil(FrameLayout content) {
        this.content = content;
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        if (content.getChildCount() == 0) {
            return;
        }
        View current = content.getChildAt(0);
        if (current != child) {
            // 内容布局换了（如重新 setContentView），重新记录它的原始高度
            child = current;
            // Missing layout params are recorded as MATCH_PARENT, which is the height restored
            // when the keyboard hides.
            originalHeight = current.getLayoutParams() == null ? ViewGroup.LayoutParams.MATCH_PARENT : current.getLayoutParams().height;
            lastTargetHeight = Integer.MIN_VALUE;
        }
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            return;
        }
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int[] location = new int[2];
        content.getLocationOnScreen(location);
        int rootHeight = content.getRootView().getHeight();
        // 被遮挡的高度超过屏幕 1/4 视为键盘弹出
        boolean keyboardShown = rootHeight - visible.bottom > rootHeight / 4;
        // The child's top sits at the content's screen top, so with a visible bottom of 1200 and
        // location[1] of 80 the child becomes 1120 tall.
        int target = keyboardShown ? visible.bottom - location[1] : originalHeight;
        // Writing only on change matters because requestLayout causes another layout pass, which
        // calls this listener again.
        if (target != lastTargetHeight) {
            lastTargetHeight = target;
            lp.height = target;
            child.requestLayout();
        }
    }
}
