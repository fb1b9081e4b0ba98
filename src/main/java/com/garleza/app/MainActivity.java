/*
 * Acts as the launch gate. It takes the user through a chain of consent dialogs, checks overlay
 * and runtime permissions, and then routes to the login or page screen. initView starts the chain
 * from the privacy and agreement flags in DataManager, jumpAct handles the overlay permission, and
 * junmp requests missing permissions and then, after one second on a background thread, starts the
 * next activity and finishes this one. isRouted is set in onStop and cleared in onActivityResult,
 * so onResume reruns initView when the user comes back from elsewhere, but not after returning
 * from the overlay settings screen.
 */
package com.garleza.app;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import cn.jpush.android.api.JPluginPlatformInterface;

import com.garleza.app.goute.APP.App;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.UI.Activity.Login.LoginActivity;
import com.garleza.app.goute.MVP.UI.Activity.PageActivity;
import com.garleza.app.goute.Untils.Dialog.AgreeToOpenNikeDialog;
import com.garleza.app.goute.Untils.Dialog.PrivacyDialog;
import com.garleza.app.goute.Untils.Dialog.ShowAllAppUpDialog;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.werb.permissionschecker.PermissionChecker;

/**
 * @Description 主页面
 **/
public class MainActivity extends BaseActivity {

    /**
     * Request code for the overlay settings screen; it must differ from the 10001 code that
     * onActivityResult forwards to the plugin interface.
     */
    private static final int CAN_OVER_DRAW = 32;

    /**
     * Overwritten from DataManager in initView before any dialog is chosen.
     */
    private boolean showPrivacy = true;
    private JPluginPlatformInterface pluginPlatformInterface;
    private PrivacyDialog dialog;
    /**
     * True after onStop, so the next onResume restarts the dialog chain from whatever step the
     * stored flags say is still pending.
     */
    private boolean isRouted = false;
    private PermissionChecker permissionChecker;

    /**
     * Checked as a whole in junmp; if any one is missing, the checker is asked to request them.
     */
    private static final String[] PERMISSIONS = {
            "android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_WIFI_STATE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_CALENDAR",
            "android.permission.READ_CALENDAR",
            "android.permission.WAKE_LOCK",
            "android.permission.VIBRATE",
            "android.permission.SYSTEM_ALERT_WINDOW",
            "android.permission.WRITE_SETTINGS",
            "android.permission.REQUEST_INSTALL_PACKAGES",
            "android.permission.MOUNT_UNMOUNT_FILESYSTEMS",
            "android.permission.FOREGROUND_SERVICE",
    };

    /**
     * Both dialogs are created on first need and reused, so a repeated initView or jumpAct shows
     * the same instance again.
     */
    private AgreeToOpenNikeDialog openNikeDialog;
    private ShowAllAppUpDialog showAllAppUpDialog;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {

        // A launch that only brought an existing task to the front closes this screen at once. No
        // dialog is built, and pluginPlatformInterface stays null.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        showPrivacy = DataManager.getINSTAMCE().getIsShowPrivacy();
        pluginPlatformInterface = new JPluginPlatformInterface(App.getContext());
        if (showPrivacy) {
            dialog = new PrivacyDialog(this, 0, null);
            dialog.setClickListenerInterface(new PrivacyDialog.clickListenerInterface() {
                @Override
                public void onEnsure() {
                    // Inside this branch showPrivacy is true, so false is stored and the next run
                    // of initView goes straight to the agreement check.
                    DataManager.getINSTAMCE().setIsShowPrivacy(!showPrivacy);

                    // Same step as the else branch below: show the agreement dialog only until it
                    // has been accepted once, otherwise continue to the overlay check.
                    if (!DataManager.getINSTAMCE().getAlreadyAgreeOpenNIke()) {
                        if (openNikeDialog == null) {
                            openNikeDialog = new AgreeToOpenNikeDialog(MainActivity.this, 0, null);
                            openNikeDialog.setClickListenerInterface(new AgreeToOpenNikeDialog.clickListenerInterface() {
                                @Override
                                public void onEnsure() {
                                    DataManager.getINSTAMCE().setAlreadyAgreeOpenNIke(true);
                                    jumpAct();
                                }

                                @Override
                                public void onCancel() {
                                    // Declining the agreement stores false and ends the whole
                                    // process, not just this screen.
                                    finish();
                                    DataManager.getINSTAMCE().setAlreadyAgreeOpenNIke(false);
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            });
                        }
                        openNikeDialog.show();
                    } else {
                        jumpAct();
                    }
                }

                @Override
                public void onCancel() {
                    // Rejecting the privacy dialog kills the process without changing the stored
                    // flag, so the dialog appears again on the next launch.
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            dialog.show();
        } else {
            if (!DataManager.getINSTAMCE().getAlreadyAgreeOpenNIke()) {
                if (openNikeDialog == null) {
                    openNikeDialog = new AgreeToOpenNikeDialog(MainActivity.this, 0, null);
                    openNikeDialog.setClickListenerInterface(new AgreeToOpenNikeDialog.clickListenerInterface() {
                        @Override
                        public void onEnsure() {
                            DataManager.getINSTAMCE().setAlreadyAgreeOpenNIke(true);
                            jumpAct();
                        }

                        @Override
                        public void onCancel() {
                            finish();
                            DataManager.getINSTAMCE().setAlreadyAgreeOpenNIke(false);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
                }
                openNikeDialog.show();
            } else {
                jumpAct();
            }
        }
    }

    private void jumpAct() {

        // Settings.canDrawOverlays exists only from API 23, so older devices skip straight to the
        // permission and routing step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                if (showAllAppUpDialog == null) {
                    showAllAppUpDialog = new ShowAllAppUpDialog(this, 0, null);
                    showAllAppUpDialog.setClickListenerInterface(new ShowAllAppUpDialog.clickListenerInterface() {
                        @Override
                        public void onEnsure() {
                            //采取了操作
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            // The result comes back to onActivityResult under CAN_OVER_DRAW, which
                            // checks the permission again.
                            startActivityForResult(intent, CAN_OVER_DRAW);
                            logUntil.e("悬浮窗权限未获取");
                        }
                        // Declining the overlay prompt still continues to routing without the
                        // permission.
                        @Override
                        public void onCancel() {
                            //拒绝了操作
                            junmp();
                        }
                    });
                }
                showAllAppUpDialog.show();
            } else {
                logUntil.e("悬浮窗权限以获取");
                junmp();
            }
        } else {
            junmp();
        }
    }

    private void junmp() {
       // Created once and kept until onDestroy clears it.
       if (permissionChecker == null){
            permissionChecker = new PermissionChecker(MainActivity.this);
       }
        // The request is only started here; routing below does not wait for the user's answer.
        if (permissionChecker.isLackPermissions(PERMISSIONS)) {
            //处理权限工具
            permissionChecker.requestPermissions();
        }

        // Waits one second off the main thread, then routes whether or not permissions were
        // granted.
        new Thread(() -> {
            try {
                Thread.sleep(1000);
                Intent intent = null;
                logUntil.e(DataManager.getINSTAMCE().getTokensMsg());
                // A missing token or user id sends the user to login. For example, a stored token
                // with an empty user id still opens LoginActivity.
                if (TextUntil.isEmpty(DataManager.getINSTAMCE().getTokensMsg()) || TextUntil.isEmpty(DataManager.getINSTAMCE().getUserId())) {
                    intent = new Intent(this, LoginActivity.class);
                } else {
                    intent = new Intent(this, PageActivity.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Null when initView returned early for a brought-to-front launch.
        if (pluginPlatformInterface != null) {
            pluginPlatformInterface.onStart(this);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected BasePresenter creatPresenter() {
        return null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Open dialogs are dismissed here so none stays on screen while the activity is stopped;
        // onResume rebuilds the chain through initView.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (openNikeDialog != null && openNikeDialog.isShowing()) {
            openNikeDialog.dismiss();
        }
        if (showAllAppUpDialog != null && showAllAppUpDialog.isShowing()) {
            showAllAppUpDialog.dismiss();
        }
        if (pluginPlatformInterface != null) {
            pluginPlatformInterface.onStop(this);
        }
        isRouted = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results under 10001 go only to the plugin interface; the overlay handling below is
        // skipped for them.
        if (requestCode == 10001) {
            if (pluginPlatformInterface != null) {
                pluginPlatformInterface.onActivityResult(this, requestCode, resultCode, data);
                return;
            }
        }
        if (requestCode == CAN_OVER_DRAW){
            // Routed here; onResume, which follows, must not route again.
            isRouted = false;
            // 悬浮窗SDK是否大于23,因为这个功能是在23之后提供的
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // When the permission is now granted, routing continues; otherwise jumpAct shows
                // the overlay dialog again.
                if (Settings.canDrawOverlays(this)) {
                    junmp();
                } else {
                    jumpAct();
                }
            }else {
                junmp();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reruns the whole decision chain. Flags already stored in DataManager skip the steps the
        // user has finished.
        if (isRouted) {
            initView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the dialog and checker references so a later creation of this activity builds new
        // ones.
        openNikeDialog = null;
        dialog = null;
        logUntil.i(""+this);
        isRouted = false;
        permissionChecker = null;
        showAllAppUpDialog = null;
    }
}
