/*
 * Implements the login model. Both calls delegate to RechargeController's singleton and relay its
 * callbacks, typed as SmSMsg and TokensMsg, to the caller's listener. Failures from either call
 * arrive as a plain message passed to onFail.
 */
package com.garleza.app.goute.MVP.Model;

import android.content.Context;

import com.google.gson.Gson;
import com.garleza.app.goute.MVP.DataListener.DataRequestListener;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.SmSMsg;
import com.garleza.app.goute.entity.TokensMsg;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

public class LogModelImp implements LogModel {
    @Override
    public void getSms(Context context, String mobile, final DataRequestListener dataRequestListener) {
        // The controller takes the subscriber first, then the context and the mobile number, which
        // is a different order from FindModelImp's calls.
        RechargeController.getInstance().getPhoneSms(new SubscriberOnNextListener<SmSMsg>() {
            @Override
            public void onNext(SmSMsg data) {
                // Before forwarding, the received SmSMsg is serialized to JSON with Gson and
                // written to the info log.
                logUntil.i(new Gson().toJson(data));
                dataRequestListener.onSuccess(data);
            }

            @Override
            public void onError(String msg) {
                dataRequestListener.onFail(msg);
            }
        }, context, mobile);
    }

    @Override
    public void getWxUserData(Context context, String code, final DataRequestListener dataRequestListener) {
        // The TokensMsg result is passed on as it arrives, without logging.
        RechargeController.getInstance().getWxUserData(new SubscriberOnNextListener<TokensMsg>() {
            @Override
            public void onNext(TokensMsg data) {
                dataRequestListener.onSuccess(data);
            }

            @Override
            public void onError(String msg) {
                dataRequestListener.onFail(msg);
            }
        },context,code);
    }
}
