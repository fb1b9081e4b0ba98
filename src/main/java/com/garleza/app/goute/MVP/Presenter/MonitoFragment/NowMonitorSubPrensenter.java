/*
 * Presenter that fetches user data for the bound NowMonitorSUbView through RechargeController. It
 * reads the view, logs an error and stops if none is bound, shows loading, then forwards the
 * result or error message and calls loadFinish.
 */
package com.garleza.app.goute.MVP.Presenter.MonitoFragment;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.MonitorFragment.NowMonitorSubContract;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.Param.LunchUserParam;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

public class NowMonitorSubPrensenter<T> extends NowMonitorSubContract.NowMonitorSubRequestPresenter<T> {
    private NowMonitorSubContract.NowMonitorSUbView view;
    private Context mContext;

    public NowMonitorSubPrensenter(Context context) {
        super();
        mContext = context;
    }

    @Override
    public void getUserRecommentMsg(T t, boolean load) {
        view = (NowMonitorSubContract.NowMonitorSUbView) getView();
        if ( view == null) {
            logUntil.e("视图未绑定");
            return;
        }

        view.startLoading();
        // Callers must pass a LunchUserParam, because any other non-null type throws
        // ClassCastException here after startLoading has already run.
        RechargeController.getInstance().getLunchUserMsg(mContext,load, (LunchUserParam) t, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object o) {
                if (view == null) return;
                view.UserRecommentMsgs(o);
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
