/*
 * Pairs a message-center view that receives one result with a presenter whose fetch takes the
 * refresh flag first and then the request value.
 */
package com.garleza.app.goute.MVP.Contract.User;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface UserMsgCenterContract {
    interface UserMsgCenterView<T> extends BaseView{
        void UserMsgCentersMsg(T data);
    }

    abstract class UserMsgCenterPresenter<T> extends BasePresenter<UserMsgCenterView>{
        public abstract void getUserMsgCenterMsg(boolean isRefresh,T data);
    }
}
