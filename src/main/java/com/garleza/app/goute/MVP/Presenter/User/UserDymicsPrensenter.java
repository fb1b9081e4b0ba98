/*
 * Presents a user's dynamics screen with two independent requests through the RechargeController
 * singleton: one for the user's activity list and one for the user's info. Each re-reads the bound
 * view, logs and returns if none is attached, and starts loading. On completion it hands the data
 * to its own view method or reports the failure, ending loading in both branches. Both share the
 * single view field.
 */
package com.garleza.app.goute.MVP.Presenter.User;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.User.UserDynamicsContract;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

public class UserDymicsPrensenter <T,Z> extends UserDynamicsContract.FindRequestPresenter<T,Z>
{
    /**
     * Overwritten by whichever request ran last, and both methods' callbacks check it. A request
     * made with no view bound therefore suppresses pending results of the other.
     */
    private UserDynamicsContract.DynamicsView view;

    private Context mContext;


    public UserDymicsPrensenter(Context context) {
        mContext =context;
    }
    @Override
    public void getUserActivityMsg(T param, boolean isMore) {
        view = (UserDynamicsContract.DynamicsView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();
        RechargeController.getInstance().getUserDymicsActivity(mContext, param, isMore, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object o) {
                if (view == null) return;
                view.userActivity(o);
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

    @Override
    public void getUserInfo(Z param, boolean isMore) {
        view = (UserDynamicsContract.DynamicsView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();
        // getSearchUserInfo takes the flag before the parameter, the reverse of
        // getUserActivityMsg's argument order.
        RechargeController.getInstance().getSearchUserInfo(mContext, isMore, param, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object o) {
                if (view == null) return;
                view.userInfo(o);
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
