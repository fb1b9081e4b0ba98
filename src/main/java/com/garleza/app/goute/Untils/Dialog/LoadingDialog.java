/*
 * Shows a small square loading dialog with a frame animation, placed as an overlay window above
 * other apps. onCreate inflates the layout, takes the AnimationDrawable from its image and sizes
 * the window from the screen width. show, dismiss and focus changes then start or stop that
 * animation alongside the dialog's visibility. destroy stops the animation and dismisses the
 * dialog if it is still showing.
 */
package com.garleza.app.goute.Untils.Dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.garleza.app.R;
import com.garleza.app.goute.Untils.AnimationDrableUntil;
import com.garleza.app.goute.Untils.Dialog.Loading.MyLoading;
import com.garleza.app.goute.Untils.Dialog.Loading.timeOutListner;
import com.garleza.app.goute.Untils.ScreenSizeUntil;
import com.garleza.app.goute.Untils.ToastUntil;

/*
* 我的仿淘宝加载 dialog
* */

public class LoadingDialog extends MyLoading {

    // context
    private Context context;
    // 动画
    private AnimationDrawable   animationDrawable;

    /**
     * Uses R.style.NormalDialogStyle as the style and passes theme and the time-out listener on to
     * MyLoading; the second constructor lets the caller choose the style.
     */
    public LoadingDialog(Context context, int theme, timeOutListner timeOutListner) {
        super(context, R.style.NormalDialogStyle, theme,timeOutListner);
        this.context = context;
    }

    public LoadingDialog(Context context, int style, int theme, timeOutListner timeOutListner1) {
        super(context, style, theme, timeOutListner1);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取布局
        View view = LayoutInflater.from(this.context).inflate(R.layout.payloading,null);
        // The cast to AnimationDrawable below needs m_loading_ima_list to be an animation-list
        // drawable; any other drawable type throws ClassCastException here.
        ImageView imageView = (ImageView) view.findViewById(R.id.m_loading_bar);
        // 设置资源
        imageView.setImageResource(R.drawable.m_loading_ima_list);
        // 获取动画
        animationDrawable = (AnimationDrawable) imageView.getDrawable();
        // 通过View设置
        setContentView(view);
        setCanceledOnTouchOutside(false);
        // 计算尺寸
        view.setMinimumHeight((int) (ScreenSizeUntil.getInstance(context).getScreenWidth()*0.3f));
        // 获取当前Activity所在的窗体
        Window dialogWindow = getWindow();
        // 获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 窗口的宽高
        lp.width = (int) (ScreenSizeUntil.getInstance(context).getScreenWidth() * 0.3f);
        // The window is square, each side 30% of the screen width: on a 1080-pixel-wide screen
        // that is 324 by 324, which matches the content's minimum height.
        lp.height = (int) (ScreenSizeUntil.getInstance(context).getScreenWidth()*0.3f);
        // 设置窗口居中
        lp.gravity = Gravity.CENTER_VERTICAL;
        dialogWindow.setAttributes(lp);
        // 设置 悬浮窗口
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
        // The window type depends on API level: TYPE_APPLICATION_OVERLAY from 26,
        // TYPE_SYSTEM_ALERT below. Either one replaces the type set just before.
        if (Build.VERSION.SDK_INT >= 26) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }

    @Override
    public void show() {
        if (Build.VERSION.SDK_INT >= 23) {// 6.0 动态申请

            // From API 23 the dialog appears only when overlay permission is granted; otherwise
            // nothing is shown and a toast asks for the permission. The animation can start right
            // after super.show() because the first show runs onCreate, which is where
            // animationDrawable is set.
            if (Settings.canDrawOverlays(context)) {
                super.show();
                if (animationDrawable != null && !animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
            }else{
                //若没有权限，提示获取.
                ToastUntil.getINSTANCE().ShowToastShort("权限不足，请打开'悬浮于其他应用上层'权限");

            }
        }else{//SDK在23以下，不用管.
            super.show();
            if (animationDrawable != null && !animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Restarts the animation on any focus change, gained or lost, if it is not already
        // running.
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    public void destroy() {
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        // Order: stop, pass the drawable to the stop helper, then dismiss if still showing. By
        // then dismiss() finds the animation stopped.
        AnimationDrableUntil.stopAnimationDrawable(animationDrawable);
        if (isShowing()) {
            dismiss();
        }
    }
}
