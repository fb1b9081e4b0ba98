/*
 * Sends profile edits, either a new avatar file or a new user name, through the RechargeController
 * singleton and reports each outcome to the bound edit view. Both methods follow the same
 * sequence: re-read the view, log and return if unbound, and start loading. They then route the
 * result or failure message to the view and end loading.
 */
package com.garleza.app.goute.MVP.Presenter.User;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.User.UserInfoEditContract;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

import java.io.File;

public class UserInfoEditPrensenter<T,V> extends UserInfoEditContract.UserInfoEditRequestPresenter<T,V> {
    private UserInfoEditContract.UserInfoEditView view;

    private Context mContext;


    public UserInfoEditPrensenter(Context context) {
        mContext =context;
    }

    @Override
    public void updataUserAvatar(T param) {

        view = (UserInfoEditContract.UserInfoEditView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();
        // The generic parameter is cast to File here, so callers must pass a File; any other type
        // throws ClassCastException before the upload starts.
        RechargeController.getInstance().updateUserAvatar(mContext, (File) param, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object o) {
                // A null field here means a later call found no view bound, so the result is
                // dropped.
                if (view == null) return;
                view.updataUsrAvatarResult(o);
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
    public void updataUserName(V param) {
        view = (UserInfoEditContract.UserInfoEditView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();
        // Likewise the name parameter must be a String or the cast fails before the request.
        RechargeController.getInstance().updateUserName(mContext, (String) param, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object o) {
                if (view == null) return;
                view.updataUserNameResult(o);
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
