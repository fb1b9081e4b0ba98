/*
 * Implements the consignment comment contract by forwarding each call to the shared
 * RechargeController singleton and relaying its callbacks. Subscriber onNext results go to
 * listener.onSuccess and onError messages go to listener.onFail. Each call returns once the
 * request is handed over.
 */
package com.garleza.app.goute.MVP.Model.NewsFragmentModel;

import android.content.Context;

import com.garleza.app.goute.MVP.DataListener.DataRequestListener;
import com.garleza.app.goute.entity.Param.ConsignmentCommnentParam;
import com.garleza.app.goute.entity.Param.PublicAddCommentParam;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

/**
 * Implements the interface as a raw type, so both params arrive as Object and are narrowed by
 * casts below.
 */
public class ConsignmentCommentModelImp implements ConsignmentCommentModel {
    @Override
    public void getConsignmentCommentInfo(Context context, Object param, boolean isInit, DataRequestListener listener) {
        // Callers must pass a ConsignmentCommnentParam, or the cast throws ClassCastException
        // before any request is sent.
        RechargeController.getInstance().getConsignmentCommentInfo(context, (ConsignmentCommnentParam) param,isInit, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object o) {
                listener.onSuccess(o);
            }

            @Override
            public void onError(String e) {
                // The error string is handed over unchanged, so the presenter shows whatever
                // message the controller produced.
                listener.onFail(e);
            }
        });
    }

    @Override
    public void addConsignmentConnebt(Context context, Object param, DataRequestListener listener) {
        // The comment payload must be a PublicAddCommentParam, or the cast throws
        // ClassCastException before the request starts.
        RechargeController.getInstance().addConsignmentComment(context, (PublicAddCommentParam) param, new SubscriberOnNextListener() {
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
