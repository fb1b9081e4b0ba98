/*
 * Presenter that asks RechargeController for two things, a page keyed by a caller-supplied request
 * object and the user's channel tree, and hands each result to the bound NowMonitorAllView. Each
 * request reads the view from getView() into a field, shows loading, and relays onNext or onError
 * to the view, and each callback that still finds a view ends with loadFinish. Nothing is
 * requested while no view is bound, so a view must be attached before either method is called.
 */
package com.garleza.app.goute.MVP.Presenter.MonitoFragment;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.MonitorFragment.NowMonitorAllContract;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

public class NowMonitorAllPrensenter<T> extends NowMonitorAllContract.NowMonitorAllRequestPresenter<T> {
    /**
     * Shared by both requests and read again inside their callbacks, so a later call that finds no
     * bound view leaves it null and any pending callback then does nothing.
     */
    private NowMonitorAllContract.NowMonitorAllView view;
    private Context mContext;

    public NowMonitorAllPrensenter(Context context) {
        super();
        mContext = context;
    }

    @Override
    public void getLunchPageMsg(T t, boolean load) {
        view = (NowMonitorAllContract.NowMonitorAllView) getView();
        if ( view == null) {
            logUntil.e("视图未绑定");
            return;
        }

        // Shown before the network call so the loading state covers the whole request; both
        // callbacks close it with loadFinish.
        view.startLoading();

        RechargeController.getInstance().getLunchRecommentPage(mContext, t, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object o) {
                if (view == null) return;
                view.LunchPageMsgs(o);
                view.loadFinish();
            }

            @Override
            public void onError(String msg) {
                if (view == null) return;

                view.loadFail(msg);
                view.loadFinish();
            }
        },load);
    }

    @Override
    public void getUserSubChannels(boolean load) {
        view = (NowMonitorAllContract.NowMonitorAllView) getView();
        if ( view == null) {
            logUntil.e("视图未绑定");
            return;
        }

        view.startLoading();


        // Unlike getLunchRecommentPage, the load flag comes before the listener here; it is passed
        // through unchanged.
        RechargeController.getInstance().getChannenlUserTree(mContext,load, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object o) {
                if (view == null) return;
                view.UserSubChannels(o);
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
