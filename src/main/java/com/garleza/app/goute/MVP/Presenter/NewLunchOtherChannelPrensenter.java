/*
 * Presenter that loads a page of lunch selling messages for another channel through
 * RechargeController and passes it to the bound NewLunchOtherChannelView. Each call starts
 * loading, then delivers the data or the error message, followed by loadFinish.
 */
package com.garleza.app.goute.MVP.Presenter;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.NewLunchOtherChannelContract;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.Param.LunchPageParam;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

public class NewLunchOtherChannelPrensenter<T> extends NewLunchOtherChannelContract.NewLunchOtherChannelPresenter<T> {

    private Context mContext;
    /**
     * Set from getView() on each request. Both callbacks read this field, not a captured copy.
     */
    private  NewLunchOtherChannelContract.NewLunchOtherChannelView view;

    public NewLunchOtherChannelPrensenter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void getOtherLunchChannelMsg(T param, boolean isInit) {
        // Returns after logging when no view is attached, so no request or loading state begins.
        view = (NewLunchOtherChannelContract.NewLunchOtherChannelView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();
        // T must be a LunchPageParam, or the cast throws before the request. isInit is passed
        // through unchanged.
        RechargeController.getInstance().getLunchSellingMsgPage(mContext, (LunchPageParam) param,isInit, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object o) {
                // Stops view updates if the field is null by the time the response arrives.
                if (view == null) {
                    return;
                }
                view.otherLunchMsg(o);
                view.loadFinish();
            }

            @Override
            public void onError(String o) {
                if (view == null) {
                    return;
                }
                view.loadFail(o);
                view.loadFinish();
            }
        });
    }
}
