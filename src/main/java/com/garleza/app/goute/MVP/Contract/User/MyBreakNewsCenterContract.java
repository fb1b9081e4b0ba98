/*
 * Pairs a view that receives one result with a presenter whose fetch takes a request value and a
 * refresh flag. The presenter's T types only that request.
 */
package com.garleza.app.goute.MVP.Contract.User;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface MyBreakNewsCenterContract {
    interface MyBreakNewsCenterView<T> extends BaseView{
        void UserBreakNewsMsg(T data);
    }

    abstract class MyBreakNewsCenterPresenter<T> extends BasePresenter<MyBreakNewsCenterView>{
        public abstract void getUserBreakNewsCenterMsg(T data,boolean isRefresh);
    }
}
