/*
 * Pairs a notice view that receives one result with a presenter whose fetch takes a refresh flag
 * before its request value.
 */
package com.garleza.app.goute.MVP.Contract.User;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface UserNoticeContract {
    interface UserNoticeView<T> extends BaseView{
        void UserNoticeMsg(T data);
    }

    abstract  class UserNoticePresenter<T> extends BasePresenter<UserNoticeView>{
        public abstract void getUserNoticeMsg(boolean isRefresh,T data);
    }
}
