/*
 * Implements the monitor model with LunchUserParam as its request type and delegates both loads to
 * RechargeController's singleton. Each load wraps the listener in a subscriber that forwards a
 * payload to onSuccess and an error message to onFail.
 */
package com.garleza.app.goute.MVP.Model;

import android.content.Context;

import com.garleza.app.goute.MVP.DataListener.DataRequestListener;
import com.garleza.app.goute.entity.Param.LunchUserParam;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

/**
 * Binding T to LunchUserParam lets getLunchUserMsg receive the parameter object already typed,
 * with no cast.
 */
public class MonitorModelImp implements MonitorModel<LunchUserParam> {
    @Override
    public void getChannelUserTree(Context context, boolean isRefresh, final DataRequestListener dataRequestListener) {
        // getChannenlUserTree takes only the context and the refresh flag; this load has no
        // request parameter.
        RechargeController.getInstance().getChannenlUserTree(context, isRefresh, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object data) {
                dataRequestListener.onSuccess(data);
            }

            @Override
            public void onError(String msg) {
                dataRequestListener.onFail(msg);
            }
        });
    }

    @Override
    public void getLunchUserMsg(Context context, boolean isRefresh, LunchUserParam request, final DataRequestListener dataRequestListener) {
        // The LunchUserParam request is passed to the controller after the refresh flag,
        // unchanged.
        RechargeController.getInstance().getLunchUserMsg(context, isRefresh,request, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object data) {
               dataRequestListener.onSuccess(data);
            }

            @Override
            public void onError(String msg) {
                dataRequestListener.onFail(msg);
            }
        });
    }
}
