/*
 * Loads message-center notices through the RechargeController singleton's getUserNoticeMsgMsg, the
 * same call UserNoticePrensenter makes, and passes them to the bound view. It logs and returns
 * when no view is bound. Otherwise it shows loading and routes the result or error to the view.
 */
package com.garleza.app.goute.MVP.Presenter.User;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.User.UserMsgCenterContract;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

public class UserMsgCenterCenterPrensenter<T> extends UserMsgCenterContract.UserMsgCenterPresenter<T> {
    private UserMsgCenterContract.UserMsgCenterView view;
    private Context mContext;

    public UserMsgCenterCenterPrensenter(Context context) {
        mContext =context;
    }

    @Override
    public void getUserMsgCenterMsg(boolean isMore, T param) {
        view = (UserMsgCenterContract.UserMsgCenterView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();
        RechargeController.getInstance().getUserNoticeMsgMsg(mContext, param, isMore, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object o) {
                if (view == null) return;
                view.UserMsgCentersMsg(o);
                view.loadFinish();
            }

            @Override
            public void onError(String msg) {
                if (view == null) return;
                // On error, loadFinish runs before loadFail here, whereas the success path shows
                // the data first and then ends loading.
                view.loadFinish();
                view.loadFail(msg);
            }
        });
    }
}
