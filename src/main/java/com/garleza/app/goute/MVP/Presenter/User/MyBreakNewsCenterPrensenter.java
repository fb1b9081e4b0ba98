/*
 * Fetches the user's break-news center messages through the shared RechargeController singleton
 * and hands them to the bound view. A request logs an error and returns if no view is attached.
 * Otherwise it starts loading, and either callback reports the data or the failure message before
 * ending loading.
 */
package com.garleza.app.goute.MVP.Presenter.User;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.User.MyBreakNewsCenterContract;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

public class MyBreakNewsCenterPrensenter<T> extends MyBreakNewsCenterContract.MyBreakNewsCenterPresenter<T> {
    private MyBreakNewsCenterContract.MyBreakNewsCenterView view;
    private Context mContext;

    public MyBreakNewsCenterPrensenter(Context context) {
        mContext =context;
    }

    @Override
    public void getUserBreakNewsCenterMsg(T param, boolean isRefresh) {
        view = (MyBreakNewsCenterContract.MyBreakNewsCenterView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();
        RechargeController.getInstance().getUserBreakNewsMsgs(mContext, param, isRefresh, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object o) {
                // Skips the update if a later request found no view and cleared the field while
                // this one was in flight.
                if (view == null) return;
                view.UserBreakNewsMsg(o);
                view.loadFinish();
            }

            @Override
            public void onError(String msg) {
                if (view == null) return;
                view.loadFail(msg);
                view.loadFinish();
            }
        });
    }
}
