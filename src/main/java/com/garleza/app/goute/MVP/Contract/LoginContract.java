/*
 * Pairs a view with loginSuccess and WxUserData callbacks, typed T and V, with a presenter bound
 * to the raw loginView type. Both of its requests take a plain string.
 */
package com.garleza.app.goute.MVP.Contract;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface LoginContract {
    interface loginView<T,V> extends BaseView {
        void loginSuccess(T t);
        void WxUserData(V v);
    }

    abstract class loginRequestPresenter extends BasePresenter<loginView>{
        public abstract void getSms(String phoneNumebr);
        public abstract void getWxUserData(String code);
    }
}
