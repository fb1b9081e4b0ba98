/*
 * Implements the card model without binding its type parameter, so the request arrives as Object
 * and is cast before the controller call. The result is relayed to the listener either way.
 */
package com.garleza.app.goute.MVP.Model;

import android.content.Context;

import com.garleza.app.goute.MVP.DataListener.DataRequestListener;
import com.garleza.app.goute.entity.MyCardInfo;
import com.garleza.app.goute.entity.Param.PublicPageBodyParam;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

public class MyCardModelImp implements MyCardModel {

    @Override
    public void getMyCardInfo(Context context, Object data, boolean isRefresh, final DataRequestListener dataRequestListener) {
        // The request must be a PublicPageBodyParam or null, otherwise the cast throws
        // ClassCastException before any request is made; the result arrives typed as
        // MyCardInfo.PublicPageResponseMsg.
        RechargeController.getInstance().getMyCardInfo(context,(PublicPageBodyParam) data, isRefresh, new SubscriberOnNextListener<MyCardInfo.PublicPageResponseMsg>() {
            @Override
            public void onNext(MyCardInfo.PublicPageResponseMsg data) {
                dataRequestListener.onSuccess(data);
            }

            @Override
            public void onError(String msg) {
                dataRequestListener.onFail(msg);
            }
        });
    }
}
