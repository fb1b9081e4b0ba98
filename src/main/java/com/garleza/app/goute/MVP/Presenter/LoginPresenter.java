/*
 * Presenter for login. It requests an SMS for a phone number, or exchanges a WeChat authorization
 * code for user data, through LogModelImp, and reports outcomes to the bound loginView. Both
 * requests bracket the call with startLoading and loadFinish, and each callback rechecks the view
 * before touching it.
 */
package com.garleza.app.goute.MVP.Presenter;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.LoginContract;
import com.garleza.app.goute.MVP.DataListener.DataRequestListener;
import com.garleza.app.goute.MVP.Model.LogModel;
import com.garleza.app.goute.MVP.Model.LogModelImp;
import com.garleza.app.goute.Untils.logUntil;

public class LoginPresenter extends LoginContract.loginRequestPresenter {

    private Context mCOntext;
    private LoginContract.loginView mView;
    /**
     * Built when the field is declared, so it already exists before the constructor body runs.
     */
    private LogModel model = new LogModelImp();

    public LoginPresenter(Context mCOntext) {
        this.mCOntext = mCOntext;
    }

    @Override
    public void getSms(String phone) {
        // The view is fetched again for each request, so a view bound after construction is still
        // picked up.
        mView = (LoginContract.loginView) getView();
        if (mView == null) {
            logUntil.e("视图未绑定");
            return;
        }
        if (model != null) {
            mView.startLoading();
            // The phone string goes to the model as given, with no check here.
            model.getSms(mCOntext, phone, new DataRequestListener() {

                @Override
                public void onSuccess(Object bean) {
                    if (mView == null) {
                        return;
                    }
                    // A successful SMS request is reported through loginSuccess, the same callback
                    // name used for login.
                    mView.loginSuccess(bean);
                    mView.loadFinish();
                }

                @Override
                public void onFail(String msg) {
                    if (mView == null) {
                        return;
                    }
                    mView.loadFail(msg);
                    mView.loadFinish();
                }
            });
        }
    }

    @Override
    public void getWxUserData(String code) {
        // Unlike getSms, a missing view here is re-read from getView() and the method returns with
        // no log entry, so no request is made.
        mView = (LoginContract.loginView) getView();
        if (mView == null) {
            mView = (LoginContract.loginView) getView();
            return;
        }
        if (model != null) {
            mView.startLoading();
            model.getWxUserData(mCOntext, code, new DataRequestListener() {
                @Override
                public void onSuccess(Object bean) {
                    if (mView == null) {
                        return;
                    }
                    // The WeChat user data reaches the view as an untyped Object for the view to
                    // interpret.
                    mView.WxUserData(bean);
                    mView.loadFinish();
                }

                @Override
                public void onFail(String msg) {
                    if (mView == null) {
                        return;
                    }
                    mView.loadFail(msg);
                    mView.loadFinish();
                }
            });
        }
    }
}
