/*
 * Pairs the profile screen's view, which receives a UserInfo result, with a presenter bound to
 * that view type that requests it with a refresh flag.
 */
package com.garleza.app.goute.MVP.Contract.User;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;
import com.garleza.app.goute.entity.UserInfo;

public interface MeContract{
    interface MeView<T> extends BaseView{
        void UserInfo(T data);
    }

    abstract class MeRequestPresenter extends BasePresenter<MeView<UserInfo>>{
        public abstract void getUserInfo(boolean isRefresh);
    }
}
