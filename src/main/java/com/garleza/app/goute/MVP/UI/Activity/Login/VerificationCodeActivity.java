/*
 * Shows the SMS-code screen opened from LoginActivity. It reads the phone, message id and bind
 * flag from the intent, runs a countdown on the retrieve label, and submits once six digits are
 * entered. Depending on isBindPhone, the code goes either to the presenter's bindPhone together
 * with BaseConfig.WX_USER_ID or to checkSms, and both success callbacks store the user id and open
 * the main screen. A tap on the label after the countdown asks RechargeController directly for a
 * new SMS, replaces msgId and restarts the countdown. The shared TimeOutUntil singleton is started
 * in initData and on each resend, and it is unsubscribed in onDestroy.
 */
package com.garleza.app.goute.MVP.UI.Activity.Login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.Config.BaseConfig;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.VerificationCodeView;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Contract.VerificaContract;
import com.garleza.app.goute.MVP.Presenter.VerifacaPrensenter;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.TimeOutUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.Param.BindPhoneParam;
import com.garleza.app.goute.entity.Param.CheckSmsparam;
import com.garleza.app.goute.entity.SmSMsg;
import com.garleza.app.goute.entity.TokensMsg;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

/**
 * 验证码页面
 */
public class VerificationCodeActivity extends BaseActivity<VerificaContract.VerificaView, VerifacaPrensenter<CheckSmsparam, BindPhoneParam>> implements VerificaContract.VerificaView<TokensMsg>, View.OnClickListener {
    /**
     * Prefix placed in front of the phone number in the header. Example: phone "13800000000" shows
     * as "+86 13800000000".
     */
    private final static String Add86 = "+86 ";
    /**
     * Countdown length passed to TimeOutUntil.startTime. Each tick writes the remaining value t
     * into the label.
     */
    private final static int TIME_OUT = 60;
    private TextView verifica_Phone;
    TextView verfica_retrieve_code;
    VerificationCodeView verificationCodeView;
    private ImageView back;
    /**
     * msgId names the SMS whose code is being checked. A resend replaces it, so later checks pair
     * the typed code with the newest message.
     */
    String msgId, phone;
    /**
     * Stays false when the extra is absent, so the screen falls back to a plain login check.
     */
    boolean isBindPhone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        verifica_Phone = findViewById(R.id.verfica_phone);
        verificationCodeView = findViewById(R.id.verfica_verfication_code);
        verfica_retrieve_code = findViewById(R.id.verfica_retrieve_code);
        back = findViewById(R.id.commen_title_back);
        back.setOnClickListener(this);
        verfica_retrieve_code.setOnClickListener(this);
        // Starts disabled. Only the countdown's Onfinish or loadFinish enables it, so the user
        // cannot ask for another SMS while one is fresh.
        verfica_retrieve_code.setEnabled(false);
    }


    @Override
    protected void initData() {
        //获取手机号和消息Id
        Intent intent = getIntent();
        // With no intent, phone and msgId stay null, inputComplete returns early, and no countdown
        // starts.
        if (intent != null) {
            phone = intent.getStringExtra("phone");
            msgId = intent.getStringExtra("msgID");
            isBindPhone = intent.getBooleanExtra("isBindPhone", false);
            verifica_Phone.setText(Add86 + phone);
            //启动计时器
            TimeOutUntil.getINSTANCE().startTime(TIME_OUT, new mTimeListener());
        }
        //读取回车验证码：
        verificationCodeView.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                //输入完成执行方法
                logUntil.e("位数位：" + verificationCodeView.getInputContent().length());
                // Only an exact length of 6 submits. Example: with 5 digits entered, the length is
                // 5 and nothing is sent.
                if (verificationCodeView.getInputContent().length() == 6) {
                    logUntil.e("输入完成" + verificationCodeView.getInputContent());
                    //请求验证MP
                    if (TextUntil.isEmpty(phone) || TextUntil.isEmpty(msgId)) {
                        // Missing intent data means there is nothing to verify against, so the
                        // input is ignored.
                        return;
                    }
                    if (isBindPhone) {
                        //绑定手机号请求
                        if (TextUntil.isEmpty(BaseConfig.WX_USER_ID)) {
                            logUntil.e("WX_USER_ID " + BaseConfig.WX_USER_ID);
                            return;
                        }
                        BindPhoneParam param = new BindPhoneParam();
                        param.setCode(verificationCodeView.getInputContent());
                        param.setMobile(phone);
                        param.setMsgId(msgId);
                        param.setWxUserId(BaseConfig.WX_USER_ID);
                        //绑定请求
                        mPresent.bindPhone(param);
                        TimeOutUntil.getINSTANCE().isTimeStop = false;
                        // The label is disabled and shows a verifying message while the request
                        // runs. loadFail restores the retry text, and loadFinish enables the label
                        // again.
                        verfica_retrieve_code.setEnabled(false);
                        verfica_retrieve_code.setText("正在验证验证码");

                    } else {
                        CheckSmsparam param = new CheckSmsparam();
                        param.setCode(verificationCodeView.getInputContent());
                        param.setMobile(phone);
                        param.setMsgId(msgId);
                        //登陆请求
                        mPresent.checkSms(param);
                        TimeOutUntil.getINSTANCE().isTimeStop = false;
                        verfica_retrieve_code.setEnabled(false);
                        verfica_retrieve_code.setText("正在验证验证码");
                    }
                }
            }

            @Override
            public void deleteContent() {
                //删除完成执行方法
                logUntil.e("删除完成" + verificationCodeView.getInputContent());
            }
        });


    }

    @Override
    protected VerifacaPrensenter creatPresenter() {
        // Built with type arguments inferred from the raw return type, with CheckSmsparam and
        // BindPhoneParam as the request types used above.
        return new VerifacaPrensenter<>(this);
    }

    @Override
    public void checkSmsSuccess(TokensMsg o) {
        verfica_retrieve_code.setText("验证成功");
        ToastUntil.getINSTANCE().ShowToastShort("登录成功");
        //直接跳转首页
        ActivityUntils.getINSTANCE().JumpActivityToMain(this, o);
        // Same finish steps as in LoginActivity.WxUserData: the user id goes into BaseConfig and
        // keys the per-user MMKV storage.
        BaseConfig.USER_ID = o.getUserId();
        //初始化用户数据保存
        DataManager.getINSTAMCE().initUserMMKV(o.getUserId());
    }

    @Override
    public void bindPhoneSuccess(TokensMsg o) {
        ToastUntil.getINSTANCE().ShowToastShort("绑定成功");
        verfica_retrieve_code.setText("验证成功");
        //跳转首页
        ActivityUntils.getINSTANCE().JumpActivityToMain(this, o);
        BaseConfig.USER_ID = o.getUserId();
        //初始化用户数据保存
        DataManager.getINSTAMCE().initUserMMKV(o.getUserId());

    }


    @Override
    public void startLoading() {
        if (!this.isFinishing() && !this.isDestroyed()) {

        }
    }

    @Override
    public void loadFail(String msg) {
        logUntil.e(msg);
        // Clearing the boxes lets the user type again. Six new digits trigger inputComplete once
        // more, using the current msgId.
        verificationCodeView.clearInputContent();
        verfica_retrieve_code.setText("重新获取");
    }

    class mTimeListener implements TimeOutUntil.timeListener {

        @Override
        public void onProgress(long t) {
            // Example: with t = 42, the label reads the retrieve text followed by "(42)". It is
            // disabled again on each tick in case something enabled it.
            verfica_retrieve_code.setText(getResources().getString(R.string.verfica_retrieve_code) + "(" + t + ")");
            verfica_retrieve_code.setEnabled(false);
        }

        @Override
        public void Onfinish() {
            //完成执行的方法
            logUntil.i("倒计时完成");
            // The label becomes tappable again only when the countdown ends.
            verfica_retrieve_code.setEnabled(true);
            verfica_retrieve_code.setText(getResources().getString(R.string.verfica_retrieve_code));

        }
    }

    @Override
    public void loadFinish() {
        // Enables the label after any request finishes, whatever its outcome, so a failed check
        // can be followed by a resend.
        if (!verfica_retrieve_code.isEnabled()) {
            verfica_retrieve_code.setEnabled(true);
        }
    }

    @SingClick
    @Override
    public void onClick(View view) {
        if (view.getId() == verfica_retrieve_code.getId()) {
            //获取验证码请求
            RechargeController.getInstance().getPhoneSms(new SubscriberOnNextListener<SmSMsg>() {
                @Override
                public void onNext(SmSMsg smSMsg) {
                    // Replacing msgId before restarting the countdown makes the next submission
                    // use the message just sent.
                    msgId = smSMsg.getMessageId();
                    //重新计时
                    TimeOutUntil.getINSTANCE().startTime(TIME_OUT, new mTimeListener());
                    verfica_retrieve_code.setEnabled(false);
                }

                @Override
                public void onError(String msg) {
                    ToastUntil.getINSTANCE().ShowToastShort(msg);
                }
            }, VerificationCodeActivity.this, phone);

        } else if (view.getId() == back.getId()) {
            ActivityUntils.getINSTANCE().finishActivity();
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_verification_code;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Called each time the screen leaves the foreground.
        dimissLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mTimeListener is an inner class that touches this activity's views, so the shared
        // singleton's countdown is released when the activity is destroyed.
        TimeOutUntil.getINSTANCE().Unsubscribe();
    }
}
