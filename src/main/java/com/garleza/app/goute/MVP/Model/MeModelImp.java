/*
 * Implements the user-info load by calling RechargeController's getUserInfo with the context and
 * the refresh flag. It relays the subscriber's payload or error message to the listener.
 */
package com.garleza.app.goute.MVP.Model;

import android.content.Context;

import com.garleza.app.goute.MVP.DataListener.DataRequestListener;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

public class MeModelImp implements MeModel {
    @Override
    public void getUserInfo(Context context, boolean isRefresh, final DataRequestListener dataRequestListener) {
        RechargeController.getInstance().getUserInfo(context,isRefresh, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object data) {
                // A null payload is still reported through onSuccess with null, so listeners must
                // handle missing user info there and not expect onFail.
                if(data == null){
                    dataRequestListener.onSuccess(null);
                    return;
                }
                dataRequestListener.onSuccess(data);
            }

            @Override
            public void onError(String msg) {
                dataRequestListener.onFail(msg);
            }
        });
    }
}
