/*
 * Pairs a view that receives a Q&A message result with a presenter whose fetch takes a request
 * value and a refresh flag.
 */
package com.garleza.app.goute.MVP.Contract.User;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface MyQaCenterContract {
    interface MyQaCenterView<T> extends BaseView{
        void UserQaMsg(T data);
    }

    abstract class MyQaCenterPresenter<T> extends BasePresenter<MyQaCenterView>{
        public abstract void getUserQaCenterMsg(T data,boolean isRefresh);
    }
}
