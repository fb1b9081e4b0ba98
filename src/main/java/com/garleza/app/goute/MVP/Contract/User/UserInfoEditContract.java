/*
 * Pairs a profile-edit view with a presenter that issues a name update and an avatar update. In
 * both types V is the name side and T is the avatar side, each with its own result callback.
 */
package com.garleza.app.goute.MVP.Contract.User;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface UserInfoEditContract {
    interface UserInfoEditView<T,V> extends BaseView{
        void updataUserNameResult(V data);
        void updataUsrAvatarResult(T data);
    }

    abstract class UserInfoEditRequestPresenter<T,V> extends BasePresenter<UserInfoEditView>{
        public abstract void updataUserName(V data);
        public abstract void updataUserAvatar(T data);
    }
}
