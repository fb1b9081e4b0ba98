/*
 * Implements the verification model with CheckSmsparam and BindPhoneParam as its request types.
 * checkSms and bindPhone each hand the typed request to RechargeController's singleton. Each then
 * relays a TokensMsg result to onSuccess or an error message to onFail.
 */
package com.garleza.app.goute.MVP.Model;

import android.content.Context;

import com.garleza.app.goute.MVP.DataListener.DataRequestListener;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.Param.BindPhoneParam;
import com.garleza.app.goute.entity.Param.CheckSmsparam;
import com.garleza.app.goute.entity.TokensMsg;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

/**
 * Binding both type parameters lets the overrides take the concrete parameter classes, so no casts
 * are needed.
 */
public class VerificaModelImp implements VerificaModel<CheckSmsparam, BindPhoneParam> {
    @Override
    public void checkSms(Context context, CheckSmsparam data, final DataRequestListener dataRequestListener) {
        // Here the context comes first, then the request and then the subscriber, unlike
        // LogModelImp's subscriber-first calls.
        RechargeController.getInstance().CheckSms(context, data, new SubscriberOnNextListener<TokensMsg>() {
            @Override
            public void onNext(TokensMsg data) {
                dataRequestListener.onSuccess(data);
            }

            @Override
            public void onError(String msg) {
                // Only the SMS check writes its error message to the error log before forwarding
                // it.
                logUntil.e(msg);
                dataRequestListener.onFail(msg);
            }
        });
    }

    @Override
    public void bindPhone(Context context, BindPhoneParam data, final DataRequestListener dataRequestListener) {
        // Same relay as checkSms, but the error message is forwarded without logging.
        RechargeController.getInstance().BindPhone(context, data, new SubscriberOnNextListener<TokensMsg>() {
            @Override
            public void onNext(TokensMsg data) {
                dataRequestListener.onSuccess(data);
            }

            @Override
            public void onError(String msg) {
                dataRequestListener.onFail(msg);
            }
        });
    }
}
