/*
 * Loads lunch entries for a user, pages of recommended lunch entries, and the user's subscribed
 * channel tree, passing each result to the view from getView(). Each method refreshes the view
 * field, returns after a log entry when no view is bound, calls startLoading, and then makes one
 * RechargeController request. Every callback checks the view field again before touching it, and
 * calls loadFinish after reporting data or an error.
 */
package com.garleza.app.goute.MVP.Presenter.NewsFragmentPresenter;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.NewsFragmentContract.NewMonitorContract;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.Param.LunchUserParam;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

public class NewMonitorPrensenter<T, V> extends NewMonitorContract.NewMonitorRequest<T, V> {

    private Context mContext;
    /**
     * Reassigned on every call, even to null when no view is bound. For example, if getUserLunch
     * starts a request and a later call finds no view, the field becomes null, and the first
     * request's callback returns without reporting anything.
     */
    private NewMonitorContract.NewMonitorView view;

    public NewMonitorPrensenter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void getUserLunch(T t, boolean isNew) {
        view = (NewMonitorContract.NewMonitorView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }

        view.startLoading();
        RechargeController
                .getInstance()
                .getLunchUserMsg(mContext, isNew, (LunchUserParam) t, new SubscriberOnNextListener() {
                    @Override
                    public void onNext(Object o) {
                        if (view == null) {
                            return;
                        }
                        // The flag is true only for this per-user query and false in
                        // getLunchPageMsg, so LunchMsg can tell the two sources apart.
                        view.LunchMsg(o, true);
                        view.loadFinish();
                    }

                    @Override
                    public void onError(String message) {
                        if (view == null) {
                            return;
                        }
                        view.loadFail(message);
                        view.loadFinish();
                    }
                });
    }

    @Override
    public void getLunchPageMsg(V v, boolean isNew) {
        view = (NewMonitorContract.NewMonitorView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }

        view.startLoading();
        RechargeController
                .getInstance()
                .getLunchRecommentPage(mContext, v, new SubscriberOnNextListener() {
                    @Override
                    public void onNext(Object o) {
                        if (view == null) {
                            return;
                        }
                        view.LunchMsg(o, false);
                        view.loadFinish();
                    }

                    @Override
                    public void onError(String message) {
                        if (view == null) {
                            return;
                        }
                        view.loadFail(message);
                        view.loadFinish();
                    }
                }, isNew);
    }

    /**
     * No query object is needed; only isNew is forwarded to the controller.
     */
    @Override
    public void getUserSubChannels(boolean isNew) {
        view = (NewMonitorContract.NewMonitorView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }

        view.startLoading();
        RechargeController
                .getInstance()
                .getChannenlUserTree(mContext, isNew, new SubscriberOnNextListener() {
                    @Override
                    public void onNext(Object o) {
                        if (view == null) {
                            return;
                        }
                        // The channel tree goes to SubUserChannels rather than LunchMsg.
                        view.SubUserChannels(o);
                        view.loadFinish();
                    }

                    @Override
                    public void onError(String message) {
                        if (view == null) {
                            return;
                        }
                        view.loadFail(message);
                        view.loadFinish();
                    }
                });
    }
}
