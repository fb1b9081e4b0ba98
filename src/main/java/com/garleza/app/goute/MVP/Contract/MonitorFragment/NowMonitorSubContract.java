/*
 * Declares a view with one generic callback for recommended messages. It is paired with an
 * abstract presenter that declares the matching request.
 */
package com.garleza.app.goute.MVP.Contract.MonitorFragment;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface NowMonitorSubContract {

    interface NowMonitorSUbView<T> extends BaseView {
        void UserRecommentMsgs(T RecommentResult);
    }

    abstract class NowMonitorSubRequestPresenter<T> extends BasePresenter<NowMonitorSUbView> {
        /**
         * The request takes generic model parameters plus an isInit flag.
         */
        public abstract void getUserRecommentMsg(T modelParams,boolean IsInit);
    }
}
