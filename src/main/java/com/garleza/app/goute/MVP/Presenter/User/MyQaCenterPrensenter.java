/*
 * Loads the user's Q&A center messages through the RechargeController singleton and reports them
 * to the bound MyQaCenterView. The method logs and returns when no view is attached. Otherwise it
 * shows loading, and the success or error callback passes the data or message to the view and then
 * ends loading.
 */
package com.garleza.app.goute.MVP.Presenter.User;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.User.MyQaCenterContract;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

public class MyQaCenterPrensenter<T> extends MyQaCenterContract.MyQaCenterPresenter<T> {
    private MyQaCenterContract.MyQaCenterView view;
    private Context mContext;

    public MyQaCenterPrensenter(Context context) {
        mContext =context;
    }

    @Override
    public void getUserQaCenterMsg(T param, boolean isRefresh) {
        view = (MyQaCenterContract.MyQaCenterView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();
        // The param and isRefresh flag go to the controller unchanged; this class never inspects
        // them.
        RechargeController.getInstance().getUserQaMsg(mContext, param, isRefresh, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object o) {
                if (view == null) return;
                view.UserQaMsg(o);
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
