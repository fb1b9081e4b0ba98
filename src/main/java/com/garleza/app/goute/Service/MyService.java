/*
 * A bound Android service that owns a loading dialog and a screenshot share dialog and shows them
 * on request. onCreate promotes it to the foreground on API 26 and up, builds both dialogs and the
 * screenshot listener, and registers WebReceiver for "web_view_broadcast"; onStartCommand starts
 * screenshot listening and onDestroy tears all of these down. Broadcasts carry JSON that
 * WebReceiver parses and dispatches by type to show or hide the loading dialog or to show a
 * decoded image in the share dialog. Screenshots reported to onShot load the image file into the
 * share dialog. Bound clients reach the instance through MyBinder.getService and can call the
 * public dialog methods directly.
 */
package com.garleza.app.goute.Service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.garleza.app.goute.Config.BaseConfig;
import com.garleza.app.goute.Untils.BitmapUntil;
import com.garleza.app.goute.Untils.Dialog.Loading.timeOutListner;
import com.garleza.app.goute.Untils.Dialog.LoadingDialog;
import com.garleza.app.goute.Untils.NotificUntil;
import com.garleza.app.goute.Untils.ScreenShot.ScreenShotListenManager;
import com.garleza.app.goute.Untils.ScreenShot.ScreenShotShareDialog;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.Param.MWebBroadcastParam;

public class MyService extends Service implements ScreenShotListenManager.OnScreenShotListener {

    private LoadingDialog loadingDialog;

    private ScreenShotListenManager screenShotListenManager;
    protected ScreenShotShareDialog shareDialog;


    /*
     * 在 onCreate() 中注册，在 onDestroy() 中解注册
     **/
    private WebReceiver webReceiver;

    /**
     * 与 Context.RECEIVER_NOT_EXPORTED 取值相同，广播只接收本应用发出的
     */
    private static final int RECEIVER_NOT_EXPORTED = 0x4;

    @Override
    public void onCreate() {
        super.onCreate();

        // The foreground notification comes from NotificUntil. Any failure is only logged, so
        // onCreate carries on building the dialogs and the receiver.
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                startForeground(10086, NotificUntil.getINSTANCE(this).getNotification());

            } catch (Exception e) {
                logUntil.e(e.getMessage(), e);
            }
        }

        if (loadingDialog == null) {
            // The timeout callback only logs; it does not dismiss or change the dialog itself.
            loadingDialog = new LoadingDialog(this, BaseConfig.TIME_OUT_TIME, new timeOutListner() {
                @Override
                public void onTimeOut(String msg) {
                    logUntil.e("loading dialog 显示 超时");
                }
            });
        }
        // The listener is wired here but does not start watching until onStartCommand calls
        // startListen.
        screenShotListenManager = ScreenShotListenManager.newInstance(this);
        screenShotListenManager.setListener(this);

        if (shareDialog == null) {
            shareDialog = new ScreenShotShareDialog(this, 0, null);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("web_view_broadcast");
        webReceiver = new WebReceiver();
        // API 33 and up use the flag variant of registerReceiver. Older versions only have the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(webReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(webReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // This runs on every start command, so repeated startService calls call startListen again.
        // START_REDELIVER_INTENT asks the system to restart the service with the last intent if it
        // is killed.
        if (screenShotListenManager != null) screenShotListenManager.startListen();

        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The field is cleared even when the dialog was not showing, so the null checks in the
        // show and dismiss methods turn later calls into no-ops.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.destroy();
        loadingDialog = null;

        if (screenShotListenManager != null) screenShotListenManager.stopListen();

        if (shareDialog != null && shareDialog.isShowing()) shareDialog.dismiss();
        shareDialog = null;

        // Pairs with the registration in onCreate.
        unregisterReceiver(webReceiver);
    }


    /**
     * 显示加载模态框
     */
    public void showLoadingDialog() {

        // Skips show() when the dialog is already visible, so repeated "web_show_diaolog"
        // broadcasts do not show it twice.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 隐藏加载模态框
     */
    public void dismissLoadingDialog() {

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 显示分享弹窗
     */
    private void showShareDialog() {
        if (shareDialog != null) {
            shareDialog.show();
        }
    }

    /**
     * 隐藏分享弹窗
     */
    public void dismissShareDialog() {
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    /**
     * 设置模态框显示图片
     *
     * @param bitmap
     */
    public void setOnShareDialogBitmap(Bitmap bitmap) {
        // A null or recycled bitmap is ignored. Otherwise the bitmap is set and the dialog is
        // shown at once.
        if (bitmap != null && !bitmap.isRecycled()) {
            if (shareDialog != null) {
                shareDialog.setbitmap(bitmap);
                showShareDialog();
            }
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is made for each bind, but every one returns this same service.
        return new MyBinder();
    }

    @Override
    public void onShot(String imagePath) {
        logUntil.i("截图：：" + imagePath);
        // Rebuilds the share dialog if onDestroy has already cleared it.
        if (shareDialog == null) {
            shareDialog = new ScreenShotShareDialog(MyService.this, 0, null);
        }
        shareDialog.setbitmap(BitmapUntil.getINSTANCE().path2Bitmap(imagePath));
        // On API 23 and up the dialog is only shown when Settings.canDrawOverlays allows it.
        // Otherwise a toast is shown and the bitmap stays set on the hidden dialog.
        if (Build.VERSION.SDK_INT >= 23) {
            if (Settings.canDrawOverlays(MyService.this)) {
                showShareDialog();
            } else {
                ToastUntil.getINSTANCE().ShowToastShort("应用悬浮于所有应用上层 权限获取失败");
            }
        } else {
            showShareDialog();
        }
    }

    /**
     * 广播
     */
    private class WebReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "data" extra holds JSON. A missing or empty value makes the broadcast a no-op.
            String type = intent.getStringExtra("data");
            logUntil.i("收到来自webview的结果：" + type);
            if (!TextUntil.isEmpty(type)) {

                Gson gson = new Gson();
                MWebBroadcastParam webBroadcastParam;
                // Malformed JSON is logged and the broadcast is dropped.
                try {
                    webBroadcastParam = gson.fromJson(type, MWebBroadcastParam.class);
                } catch (JsonParseException e) {
                    logUntil.e(e.getMessage(), e);
                    return;
                }
                if (webBroadcastParam != null && webBroadcastParam.getType() != null) {

                    // Type strings must match the sender's exactly. Any other type falls through
                    // and does nothing.
                    switch (webBroadcastParam.getType()) {
                        case "web_show_diaolog":
                            showLoadingDialog();
                            break;
                        case "web_dismiss_dialog":
                            dismissLoadingDialog();
                            break;
                        case "web_share":
                            // The data string is decoded into a bitmap. A null result leaves the
                            // share dialog untouched.
                            Bitmap bitmap = BitmapUntil.getINSTANCE().convertStringToIcon(webBroadcastParam.getData());
                            if (bitmap != null) {
                                setOnShareDialogBitmap(bitmap);
                            }
                            break;

                    }

                }
            }

        }
    }


    /**
     * Lets a bound client get the running service instance and call its public methods.
     */
    public class MyBinder extends Binder {

        /**
         * 获取当前Service的实例
         *
         * @return
         */
        public MyService getService() {
            return MyService.this;
        }
    }

}
