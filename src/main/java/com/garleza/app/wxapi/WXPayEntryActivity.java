/*
 * Receives WeChat payment results and passes them on to the rest of the app. The SDK result
 * reaches onResp through handleIntent, which is called from onCreate and again from onNewIntent. A
 * payment result goes out twice, as its error code on the "_xv_pay_result" bus channel and as a
 * broadcast with that same action string and a "pay" extra, and then the activity finishes.
 */
package com.garleza.app.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.Untils.logUntil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iwxapi = WXAPIFactory.createWXAPI(this, "app_id");
        iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps later getIntent calls in step with the result now being
        // handled.
        setIntent(intent);
        iwxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        int type = baseResp.getType();
        //支付回调
        if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            logUntil.e("支付结果：" + baseResp.errCode);
            MyLiveDataBus.get().with("_xv_pay_result").postValue(baseResp.errCode);
            Intent intent = new Intent("_xv_pay_result");
            // 内容
            intent.putExtra("pay", baseResp.errCode);
            // 发送广播
            this.sendBroadcast(intent);
            finish();
        }
    }

}
