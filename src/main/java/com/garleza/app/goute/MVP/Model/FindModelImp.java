/*
 * Implements the find-page model by delegating each call to the shared RechargeController instance
 * and adapting its subscriber callbacks to the caller's listener. A success payload goes to
 * onSuccess unchanged, and an error message goes to onFail unchanged. Neither method keeps any
 * state of its own.
 */
package com.garleza.app.goute.MVP.Model;

import android.content.Context;

import com.garleza.app.goute.MVP.DataListener.DataRequestListener;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

public class FindModelImp implements FIndModel {
    @Override
    public void getHomeMsg(Context context, final DataRequestListener dataRequestListener, boolean isRefresh) {
        // The listener is declared final so the anonymous subscriber can capture it, and the
        // refresh flag goes to the controller as the last argument.
        RechargeController.getInstance().getHomeMsg(context, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object data) {
                dataRequestListener.onSuccess(data);
            }

            @Override
            public void onError(String msg) {
                dataRequestListener.onFail(msg);
            }
        }, isRefresh);
    }

    @Override
    public void getSellingInformation(Context context, final DataRequestListener dataRequestListener,
                                      boolean refresh) {
        // Same adapter as getHomeMsg, here for the selling-information request.
        RechargeController.getInstance().getSellingInformation(context, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object data) {
               dataRequestListener.onSuccess(data);
            }

            @Override
            public void onError(String msg) {
                dataRequestListener.onFail(msg);
            }
        }, refresh);
    }
}
