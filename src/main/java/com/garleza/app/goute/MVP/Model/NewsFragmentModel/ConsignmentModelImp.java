/*
 * Loads a consignment feed page by handing a PublicPageBodyParam and the isInit flag to
 * RechargeController. The subscriber's success and error callbacks are relayed to the given
 * DataRequestListener.
 */
package com.garleza.app.goute.MVP.Model.NewsFragmentModel;

import android.content.Context;

import com.garleza.app.goute.MVP.DataListener.DataRequestListener;
import com.garleza.app.goute.entity.Param.PublicPageBodyParam;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

public class ConsignmentModelImp implements ConsignmentModel {
    @Override
    public void getConsignmentInfo(Context context, Object param, boolean isInit, DataRequestListener listener) {
        // The raw-typed param must be a PublicPageBodyParam, or this cast throws
        // ClassCastException and no request is sent.
        RechargeController.getInstance().getConsignmentInfo(context, (PublicPageBodyParam) param,   isInit,new SubscriberOnNextListener() {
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
