/*
 * Loads user notice messages through the RechargeController singleton and delivers them to the
 * bound UserNoticeView. With no view attached it logs and returns. Otherwise it starts loading,
 * and the callback passes the data or failure message to the view before ending loading.
 */
package com.garleza.app.goute.MVP.Presenter.User;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.User.UserNoticeContract;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

public class UserNoticePrensenter<T> extends UserNoticeContract.UserNoticePresenter<T> {
    private UserNoticeContract.UserNoticeView view;
    private Context mContext;

    public UserNoticePrensenter(Context context) {
        mContext =context;
    }

    @Override
    public void getUserNoticeMsg(boolean isMore, T param) {
        view = (UserNoticeContract.UserNoticeView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();
        // Arguments go to the controller as param before isMore, though this method receives them
        // the other way round.
        RechargeController.getInstance().getUserNoticeMsgMsg(mContext, param, isMore, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object o) {
                if (view == null) return;
                view.UserNoticeMsg(o);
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
