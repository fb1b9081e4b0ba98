/*
 * Pairs a view that receives subscribed channels and lunch page messages with an abstract
 * presenter. The presenter declares one request for each of these.
 */
package com.garleza.app.goute.MVP.Contract.MonitorFragment;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface NowMonitorAllContract {

    interface NowMonitorAllView<T,V> extends BaseView {
        /**
         * The view's type parameters are swapped relative to their order: the subscribed-channel
         * result takes V, while the lunch page result takes T.
         */
        void UserSubChannels(V AllSubResult);
        void LunchPageMsgs(T AllLunchPageResult);
    }

    /**
     * getUserSubChannels takes only the isInit flag. The generic T is the lunch page model alone.
     */
    abstract class NowMonitorAllRequestPresenter<T> extends BasePresenter<NowMonitorAllView> {
        public abstract void getUserSubChannels(boolean IsInit);
        public abstract void getLunchPageMsg(T lunchPageModel,boolean IsInit);
    }
}
