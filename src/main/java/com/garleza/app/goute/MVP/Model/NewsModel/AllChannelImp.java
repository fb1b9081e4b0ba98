/*
 * Fetches the full news channel tree through RechargeController and adapts its subscriber
 * callbacks into DataRequestListener calls. A success result goes to onSuccess and an error
 * message goes to onFail.
 */
package com.garleza.app.goute.MVP.Model.NewsModel;

import android.content.Context;

import com.garleza.app.goute.MVP.DataListener.DataRequestListener;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

/**
 * 获取所有的新闻频道
 */

public class AllChannelImp implements AllChannelModel {
    @Override
    public void getAllChannelMsg(Context context, boolean isInit, DataRequestListener listener) {
        // No query param is needed. Only the context and the isInit flag reach the controller.
        RechargeController.getInstance().getAllChannelTree(context,  isInit,new SubscriberOnNextListener() {
            @Override
            public void onNext(Object o) {
                listener.onSuccess(o);
            }

            @Override
            public void onError(String e) {
                listener.onFail(e);
            }
        });
    }
}
