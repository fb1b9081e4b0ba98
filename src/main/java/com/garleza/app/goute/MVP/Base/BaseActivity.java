/*
 * Base for screens that pair an activity with an MVP presenter and an app-wide MyService that
 * shows a shared loading dialog. onCreate sets the layout and attaches the presenter. It then
 * styles the status bar, starts MyService if it is not running and binds to it, registers the
 * activity with ActivityUntils and subscribes to bus events, calling initView and initData last in
 * that order. myService stays null until onServiceConnected runs, so every dialog call checks it
 * first. Bus events drive the loading dialog, forced re-login and token refresh, and onDestroy
 * cancels this activity's requests, detaches the presenter and unbinds the service.
 */
package com.garleza.app.goute.MVP.Base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.garleza.app.R;
import com.garleza.app.goute.Config.BaseConfig;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.MVP.UI.Activity.Login.LoginActivity;
import com.garleza.app.goute.Service.MyService;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.Dialog.ShowAllAppUpDialog;
import com.garleza.app.goute.Untils.ServiceUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.HideKeyboard;
import com.garleza.app.goute.entity.TokensMsg;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.ProgressSubsctiberManager;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;
import com.gyf.immersionbar.ImmersionBar;

public abstract class BaseActivity<V, T extends BasePresenter<V>> extends AppCompatActivity {
    /**
     * Stays false, so the StrictMode block in onCreate does not run.
     */
    private boolean ISDEBUG = false;
    /**
     * Null when creatPresenter returns null, and then attachView and detachView are skipped.
     */
    public T mPresent;
    private Intent intent;
    protected MyService myService;
    protected ImmersionBar immersionBar;
    protected volatile boolean brodHid = true;
    private ShowAllAppUpDialog showAllAppUpDialog;

    protected abstract int setLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so it takes effect before any WebView the layout inflates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        // Returning 0 means no layout is set; setLayoutId is called twice, so it must return the
        // same value each time.
        if (setLayoutId() != 0)
            setContentView(setLayoutId());
        mPresent = creatPresenter();
        if (mPresent != null) {
            // The cast is unchecked, so a subclass must itself implement V or the presenter gets a
            // view of the wrong type.
            mPresent.attachView((V) this);
        }

        ImmersionBar.with(this).
                fitsSystemWindows(true). //使用该属性,必须指定状态栏颜色

                        statusBarColor(R.color.white).
                autoDarkModeEnable(true).
                init();
        // Looked up by name; on Android O and later a service started with startForegroundService
        // must call startForeground soon or the system stops it.
        if (!ServiceUntil.getINSTANCE().isServiceRunning(this, "MyService")) {
            intent = new Intent(this, MyService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.startForegroundService(intent);
            } else {
                this.startService(intent);
            }

        }
        // On a new activity myService is still null here, so each activity makes its own binding.
        if (myService == null) {
            intent = new Intent(this, MyService.class);
            // The binding completes asynchronously, so myService can still be null while initView
            // and initData run.
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }

        ActivityUntils.getINSTANCE().addActivity(this);
        MyLiveDataBus.get().with("show_dialog").observe(this, event -> {
            showLoadingDialog();
        });
        MyLiveDataBus.get().with("dimiss_dialog").observe(this, event -> {
            dimissLoading();
        });
        MyLiveDataBus.get().with("please_login_again", Object.class).observe(this, event -> {
            loginAgain();
        });
        // An expired token is refreshed (refreshToken: at most once a minute across activities).
        MyLiveDataBus.get().with("refresh_token", Object.class).observe(this, event -> {
            refreshToken();
        });

        // penaltyDeath in the VM policy ends the process on the first leak it detects.
        if (ISDEBUG) {
            StrictMode.setThreadPolicy(
                    new StrictMode.ThreadPolicy.Builder().
                            detectCustomSlowCalls().
                            detectDiskReads().
                            detectDiskWrites().
                            detectNetwork().
                            penaltyDialog().
                            penaltyLog().
                            penaltyFlashScreen().
                            build());
            StrictMode.setVmPolicy(
                    new StrictMode.VmPolicy.Builder().
                            detectLeakedSqlLiteObjects().
                            detectActivityLeaks().
                            detectLeakedClosableObjects().
                            detectLeakedRegistrationObjects().
                            penaltyLog().
                            penaltyDeath()
                            .build());
        }
        // initView runs before initData, so data setup can use views that initView prepared.
        initView();

        initData();


    }

    /**
     * Not called by onCreate; a subclass calls it to pad the content view above the soft keyboard.
     * The listener is added and never removed.
     */
    protected void initWindSoftLayout() {
        // 这是一个最外层的viewGroup, 一切如果有变动都会在上面有显示
        final View decorView = getWindow().getDecorView();
        final View contentView = findViewById(android.R.id.content);
        ViewTreeObserver treeObserver = decorView.getViewTreeObserver();
        treeObserver.addOnGlobalLayoutListener(new useGlobalLayoutListener(decorView, contentView));
    }


    private class useGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        View decorView;
        View contentView;

        private useGlobalLayoutListener(View decorView, View ContentView) {
            this.decorView = decorView;
            this.contentView = ContentView;
        }

        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            //获得屏幕整体的高度
            int hight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
            //获得键盘高度
            int keyboardHeight = hight - rect.bottom;
            // Example: a screen of 2340 pixels with a visible frame ending at 1500 gives a
            // keyboard height of 840, so the content gets 840 pixels of bottom padding. When the
            // frame bottom returns to 2340 the height is 0 and the padding is cleared.
            boolean isKeyboardShowing = keyboardHeight != 0;

            // The padding checks stop setPadding from running on every layout pass when the value
            // is already correct.
            if (isKeyboardShowing && contentView.getPaddingBottom() != keyboardHeight) {
                softKeyboardShow(contentView, keyboardHeight);
            } else if (!isKeyboardShowing && contentView.getPaddingBottom() != 0) {
                sofeKeyboardHide(contentView);
            }


        }

        private void softKeyboardShow(View contentView, int paddingBottom) {
            // Left and right padding are forced to 0 and top padding is kept; the same holds when
            // the keyboard hides.
            contentView.setPadding(0, contentView.getPaddingTop(), 0, paddingBottom);
        }

        private void sofeKeyboardHide(View contentView) {

            contentView.setPadding(0, contentView.getPaddingTop(), 0, 0);
        }
    }

    protected abstract void initData();

    protected abstract void initView();

    protected abstract T creatPresenter();


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the network subscriptions registered for this activity so their callbacks do not
        // reach a destroyed screen.
        ProgressSubsctiberManager.getINSTANCE().cancelActivitySub(this);

        ActivityUntils.getINSTANCE().finishActivity(this);
        ToastUntil.getINSTANCE().stopToast();

        logUntil.i("onDestroy" + this);
        if (mPresent != null)
            mPresent.detachView();
        brodHid = true;
        System.gc();
        // serviceConnection is set to null after unbinding, so the unbind runs only once.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
        showAllAppUpDialog = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        logUntil.i("onStop" + this);
        // Dismisses the service's loading dialog once this activity is no longer visible.
        if (myService != null) {
            myService.dismissLoadingDialog();
        }
        dimissLoading();
        ToastUntil.getINSTANCE().stopToast();
    }

    @Override
    protected void onPause() {
        super.onPause();
        logUntil.i("onPause" + this);
        // Dismisses the overlay-permission dialog when the activity leaves the foreground.
        if (showAllAppUpDialog != null) {
            if (showAllAppUpDialog.isShowing()) {
                showAllAppUpDialog.dismiss();
            }
        }

    }

    @Override
    protected void onResume() {
        // An exception from super.onResume is logged and swallowed, so the activity carries on.
        try {
            super.onResume();
        } catch (Exception e) {
            logUntil.e(e.getMessage(), e);
        }
        logUntil.i("onResume" + this);
    }

    @Override
    protected void onStart() {
        logUntil.i("onStart:" + this);
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are consumed here and handed to ActivityUntils.finishActivity(), so
        // super.onKeyDown and the default back handling do not run for them.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            ActivityUntils.getINSTANCE().finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checks only on ACTION_DOWN whether to hide the keyboard, and always passes the event on to
     * super afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //返回一个布尔值 判定是否要在按下时隐藏软键盘
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
            if (HideKeyboard.isShouldHideKeyboard(getCurrentFocus(), ev))
                hidekeyBord(getCurrentFocus().getWindowToken());
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A null token means there is no focused window to hide the keyboard from, so nothing happens.
     */
    protected void hidekeyBord(IBinder token) {
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Cancels all requests, clears every activity, drops the stored user id and token and logs out
     * before opening LoginActivity.
     */
    public void loginAgain() {
        ProgressSubsctiberManager.getINSTANCE().cancelAllSub();
        ActivityUntils.getINSTANCE().clearAllActivity();
        DataManager.getINSTAMCE().removeUserId();
        DataManager.getINSTAMCE().removeTokenMsg();
        RechargeController.getInstance().logOut();
        if (myService != null) {
            myService.dismissLoadingDialog();
        }
        Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK starts LoginActivity as the root of a new, empty task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseActivity.this.startActivity(intent);

    }


    protected void refreshToken() {
        // LOGIN_REFRESH_TIME is static and shared by all activities. If the last refresh was 30000
        // ms ago, 30000 is under 60000 and the call returns; at 61000 ms it goes on.
        long suration = System.currentTimeMillis() - BaseConfig.LOGIN_REFRESH_TIME;
        if (suration < 60000) {
            return;
        }
        // The timestamp is set before the request, so a failed refresh still blocks another
        // attempt for a minute.
        BaseConfig.LOGIN_REFRESH_TIME = System.currentTimeMillis();
        ProgressSubsctiberManager.getINSTANCE().cancelAllSub();
        // On success the new token result is passed to JumpActivityToMain from this activity; on
        // error nothing happens.
        RechargeController.getInstance().refreshToken(new SubscriberOnNextListener<TokensMsg>() {
            @Override
            public void onNext(TokensMsg result) {
                ActivityUntils.getINSTANCE().JumpActivityToMain(BaseActivity.this, result);

            }

            @Override
            public void onError(String msg) {

            }
        }, this);

    }


    // 全局的网络请求dialog
    private ServiceConnection serviceConnection = new ServiceConnection() {
        // Sets myService only when the binder is a MyService.MyBinder; any other binder leaves it
        // null and just logs.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //这里就相当于一个回调函数，当绑定服务之后，会执行这个方法，第二个参数就是我们可以利用的IBinder
            //强转成mybinder
            logUntil.i("服务名称为：" + name);
            try {
                if (service instanceof MyService.MyBinder) {
                    MyService.MyBinder myBinder = (MyService.MyBinder) service;
                    BaseActivity.this.myService = myBinder.getService();
                    logUntil.i(name + "：：服务已绑定" + "-------------------->");
                } else {
                    logUntil.e("服务转换失败");
                }
            } catch (Exception e) {
                logUntil.e(e.getMessage(), e);
                ToastUntil.getINSTANCE().ShowToastShort("服务启动失败，请稍后重启应用");
                BaseActivity.this.myService = null;
            }
        }

        // Clears myService so later dialog calls skip it until a new connection arrives.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            BaseActivity.this.myService = null;
            logUntil.i(name + "：：服务已断开" + "--------------------->");
        }
    };


    /**
     * On API 23 and later the shared dialog needs overlay permission; without it, this shows a
     * prompt instead of the loading dialog.
     */
    protected void showLoadingDialog() {

        if (Build.VERSION.SDK_INT >= 23) {

            if (!Settings.canDrawOverlays(this)) {
                // The prompt is built once and reused on later calls; onDestroy drops the
                // reference.
                if (showAllAppUpDialog == null) {
                    showAllAppUpDialog = new ShowAllAppUpDialog(this, 0, null);
                    showAllAppUpDialog.setClickListenerInterface(new ShowAllAppUpDialog.clickListenerInterface() {
                        @Override
                        public void onEnsure() {
                            // 启动 到设置中
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Opens the system overlay-permission screen with request code 1.
                            startActivityForResult(intent, 1);

                        }

                        @Override
                        public void onCancel() {
                        }
                    });

                }
                showAllAppUpDialog.show();
            } else {
                // With overlay permission granted, the service shows the loading dialog if it is
                // bound.
                if (myService != null) {
                    myService.showLoadingDialog();
                }
            }
        } else {
            if (myService != null) {
                myService.showLoadingDialog();
            }
        }


    }

    public void dimissLoading() {
        if (myService != null) {
            myService.dismissLoadingDialog();
        }
    }

    /**
     * Dismisses the service dialog when the window detaches as well, in case onStop did not.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (myService != null) {
            myService.dismissLoadingDialog();
        }
    }
}
