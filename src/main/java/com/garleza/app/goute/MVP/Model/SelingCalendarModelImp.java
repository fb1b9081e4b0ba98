/*
 * Implements the selling-calendar model. The day-of-selling load casts its request to
 * LunchPageParam and asks RechargeController for a lunch calendar page, then relays the outcome to
 * the listener.
 */
package com.garleza.app.goute.MVP.Model;

import android.content.Context;

import com.garleza.app.goute.MVP.DataListener.DataRequestListener;
import com.garleza.app.goute.entity.Param.LunchPageParam;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

public class SelingCalendarModelImp implements SellingCalendarModel {
    @Override
    public void getDayOfSellingMsg(Context context, Object request, final DataRequestListener dataRequestListener) {
        // A request that is not a LunchPageParam fails the cast with ClassCastException before the
        // controller is called, while null passes through the cast.
        RechargeController.getInstance().getLunchCalendarMsgPage(context, (LunchPageParam) request, new SubscriberOnNextListener() {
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
