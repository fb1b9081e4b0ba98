/*
 * Takes WeChat SDK callbacks for login authorization and sharing and routes each result back into
 * the app. onCreate builds an IWXAPI, registers the app ID and passes the launching intent to
 * handleIntent, which delivers the result to onResp. An authorization result always opens
 * LoginActivity, but only a granted one carries the auth code as the "code" extra. A share result
 * is posted as its error code on the "_wx_share_result" bus channel.
 */
package com.garleza.app.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garleza.app.R;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.MVP.UI.Activity.Login.LoginActivity;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        api.handleIntent(getIntent(), this);

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        logUntil.i("errCode:" + baseResp.errCode);
        int type = baseResp.getType();
        logUntil.e("微信类型：" + type);
        switch (type) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                // One intent serves all three outcomes below, and only the consent branch adds an
                // extra, so only a successful login reaches LoginActivity with "code".
                Intent intent = new Intent(WXEntryActivity.this, LoginActivity.class);
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                        logUntil.e(getResources().getString(R.string.WX_Login_Refuse));
                        ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.WX_Login_Refuse));
                        ActivityUntils.getINSTANCE().JumpActivity(this, intent);
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                        logUntil.e(getResources().getString(R.string.WX_Cancel));
                        ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.WX_Cancel));
                        ActivityUntils.getINSTANCE().JumpActivity(this, intent);
                        break;
                    case BaseResp.ErrCode.ERR_OK://用户同意
                        // The cast holds because this branch is reached only when getType reported
                        // COMMAND_SENDAUTH.
                        String code = ((SendAuth.Resp) baseResp).code;
                        logUntil.e("CODE received");
                        intent.putExtra("code", code);
                        ActivityUntils.getINSTANCE().JumpActivity(this, intent);
                        break;
                    // Other error codes show no toast and open no screen, but the activity still
                    // finishes below.
                    default:
                        break;
                }
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                logUntil.e("分享结果：" + baseResp.errCode);
                // Observers of this channel get the raw errCode, for example
                // BaseResp.ErrCode.ERR_OK when the share went through.
                MyLiveDataBus.get().with("_wx_share_result").postValue(baseResp.errCode);
                break;
            default:
                break;

        }
        // Runs for every response type, ignored ones included, so this entry screen never stays
        // open after a callback.
        finish();
    }
}
