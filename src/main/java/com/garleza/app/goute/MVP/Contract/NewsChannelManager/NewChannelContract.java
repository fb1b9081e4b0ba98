/*
 * Pairs a view that takes an all-channel result with an abstract presenter that declares one
 * request for it.
 */
package com.garleza.app.goute.MVP.Contract.NewsChannelManager;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface NewChannelContract {

    interface AllChannelView<T> extends BaseView {
        void AllChannelMsg(T AllChannelResult);
    }

    /**
     * The presenter is not generic, and its single request carries only the isInit flag with no
     * parameters.
     */
    abstract class AllChannelRequestPresenter extends BasePresenter<AllChannelView> {
        public abstract void getAllChannel(boolean IsInit);
    }
}
