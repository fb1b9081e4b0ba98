/*
 * Pairs a view that has two result callbacks with a presenter that has one fetch per callback,
 * each fetch taking a refresh flag.
 */
package com.garleza.app.goute.MVP.Contract.User;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface UserDynamicsContract {
        interface DynamicsView<T,Z> extends BaseView{
            void userActivity(T user);
            void userInfo(Z data);
        }
         /**
          * getUserActivityMsg feeds userActivity and getUserInfo feeds userInfo; the presenter's
          * type parameters type only the requests.
          */
         abstract class FindRequestPresenter<T,Z> extends BasePresenter<DynamicsView>{
            public abstract void getUserActivityMsg(T request,boolean isRefresh);
             public abstract void getUserInfo(Z request,boolean isRefresh);
        }

}
