/*
 * Runs the login screen, where a user either enters a phone number to get an SMS code or starts
 * WeChat authorization. A phone request goes through the presenter's getSms. Its result arrives in
 * loginSuccess, which passes the number, the bind flag and the message id on to
 * VerificationCodeActivity. When the activity starts with a "code" extra, initData sends that code
 * to getWxUserData, and WxUserData then stores the user id and opens the main screen. loadFail
 * puts the screen into bind-phone mode when BaseConfig.WX_USER_ID is set, and the isBindPhone flag
 * set there travels with the next code request.
 */
package com.garleza.app.goute.MVP.UI.Activity.Login;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleza.app.R;
import com.garleza.app.goute.APP.App;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.Config.BaseConfig;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Contract.LoginContract;
import com.garleza.app.goute.MVP.Presenter.LoginPresenter;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.CheckPhone;
import com.garleza.app.goute.entity.SmSMsg;
import com.garleza.app.goute.entity.TokensMsg;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.werb.permissionschecker.PermissionChecker;

public class LoginActivity extends BaseActivity<LoginContract.loginView, LoginPresenter> implements LoginContract.loginView<SmSMsg, TokensMsg>, View.OnClickListener {
    /**
     * Checked as a group in initData, and any that are missing are requested in a single call.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.VIBRATE,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.REQUEST_INSTALL_PACKAGES,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
            Manifest.permission.FOREGROUND_SERVICE
    };

    private EditText phone;
    private TextView getSms, logPhoneTv, logTvOther;
    private ImageView weChat;//微信图标

    /**
     * Holds the number as it was validated at the last getSms click, so loginSuccess forwards that
     * number and not whatever the field holds when the reply comes back.
     */
    private volatile String phone1 = null;//手机号
    /**
     * Only loadFail sets this, and nothing resets it, so once true it stays true for this
     * activity. VerificationCodeActivity reads it to choose between a bind request and a login
     * check.
     */
    private volatile boolean isBindPhone = false;//已经用微信号登录但是没绑定手机

    @Override
    protected void initView() {
        phone = findViewById(R.id.log_phone_et);
        getSms = findViewById(R.id.log_phone_get_verification);
        weChat = findViewById(R.id.log_for_wechat);
        logPhoneTv = findViewById(R.id.log_phone_tv);
        logTvOther = findViewById(R.id.log_tv_other);
        getSms.setOnClickListener(this);
        weChat.setOnClickListener(this);
    }

    private PermissionChecker permissionChecker;

    @Override
    protected void initData() {
        permissionChecker = new PermissionChecker(this);
        // The request is made only when at least one permission is missing, and its outcome does
        // not block the WeChat code handling below.
        if (permissionChecker.isLackPermissions(PERMISSIONS)) {
            //权限的处理写在这里
            permissionChecker.requestPermissions();
        }

        //判断是否传来wx登录验证码
        final Intent intent = getIntent();
        if (intent != null) {
            String code = intent.getStringExtra("code");
            logUntil.i(code);
            // Only a non-empty code starts the WeChat user lookup, so a plain launch of the login
            // screen skips it.
            if (!TextUntil.isEmpty(code)) {
                mPresent.getWxUserData(code);
            }
        }

    }

    @Override
    protected LoginPresenter creatPresenter() {
        return new LoginPresenter(this);
    }


    @Override
    protected int setLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void loginSuccess(SmSMsg msgBean) {
        //判断是否为空
        if (phone1 == null) {
            // phone1 is null until the first getSms click that passes onClick's checks, so a reply
            // cannot be matched to a number before then.
            ToastUntil.getINSTANCE().ShowToastShort("手机号获取失败");
            return;
        }
        // Without a message id the next screen has nothing to pair the typed code with, so no jump
        // happens.
        if (msgBean == null || TextUtils.isEmpty(msgBean.getMessageId())) {
            ToastUntil.getINSTANCE().ShowToastShort("验证码获取失败，请重试");
        } else {
            Intent intent = new Intent(this, VerificationCodeActivity.class);
            intent.putExtra("phone", phone1);
            intent.putExtra("isBindPhone", isBindPhone);
            intent.putExtra("msgID", msgBean.getMessageId());
            ActivityUntils.getINSTANCE().JumpActivity(this, intent);
        }
    }

    @Override
    public void WxUserData(TokensMsg data) {
        ToastUntil.getINSTANCE().ShowToastShort("微信登录成功");
        ActivityUntils.getINSTANCE().JumpActivityToMain(this, data);
        // The user id goes into BaseConfig and also becomes the key for the per-user MMKV storage
        // set up on the next line.
        BaseConfig.USER_ID = data.getUserId();
        //初始化用户数据保存
        DataManager.getINSTAMCE().initUserMMKV(data.getUserId());
    }


    @Override
    public void startLoading() {
        if (!this.isFinishing() && !this.isDestroyed()) {

        }
    }

    @Override
    public void loadFail(String msg) {
        logUntil.e(msg + ":::" + BaseConfig.WX_USER_ID);
        // An empty WX_USER_ID means an ordinary failure, and the screen stays as it is. A
        // non-empty one hides the WeChat options, relabels the prompt for binding a phone, and
        // sets isBindPhone.
        if (!TextUntil.isEmpty(BaseConfig.WX_USER_ID)) {
            logTvOther.setVisibility(View.GONE);
            logPhoneTv.setText(getResources().getString(R.string.log_bind_Wx_phone));
            weChat.setVisibility(View.GONE);
            isBindPhone = true;
        }
    }

    @Override
    public void loadFinish() {
        // Re-enables the button that onClick disables, so the user can make another SMS request
        // after each call finishes.
        if (!getSms.isEnabled())
            getSms.setEnabled(true);
    }

    @SingClick
    @Override
    public void onClick(View view) {
        if (view.getId() == getSms.getId()) {
            //获取验证码
            phone1 = phone.getText().toString().trim();
            if (TextUntil.isEmpty(phone1)) {
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.please_enter_phone));
                return;
            }
            if (!CheckPhone.checkPhone(phone1)) {
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.please_enter_ensure_phone));
                return;
            }
            //请求验证码接口
            mPresent.getSms(phone1);
            // Disabled after sending, which blocks duplicate SMS requests until loadFinish turns
            // it back on.
            getSms.setEnabled(false);

        } else if (view.getId() == weChat.getId()) {
            //微信登录
            if (App.getInstance().iwxapi == null || !App.getInstance().iwxapi.isWXAppInstalled()) {
                logUntil.e(getResources().getString(R.string.WX_is_not_avilible));
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.WX_is_not_avilible));
                return;
            }
            //微信登陆请求
            SendAuth.Req req = new SendAuth.Req();
            // The scope asks for user-info access, and the fixed state string travels with the
            // request.
            req.scope = "snsapi_userinfo";
            req.state = "diandi_wx_login";
            App.getInstance().iwxapi.sendReq(req);
            logUntil.e(App.getInstance().iwxapi + "");
            // The screen closes right after the request is sent; in this class, a returned code is
            // handled only through the "code" extra checked in initData.
            finish();
        }
    }

}
