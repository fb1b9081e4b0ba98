/*
 * Declares a view that receives subscribed channels and lunch messages. It is paired with an
 * abstract presenter that has three requests, so two of those requests share the single lunch
 * callback.
 */
package com.garleza.app.goute.MVP.Contract.NewsFragmentContract;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface NewMonitorContract {

    interface NewMonitorView<T,V> extends BaseView {
        void SubUserChannels(T subResult);
        /**
         * The isUserLunch flag lets this one callback tell its two possible sources apart.
         */
        void LunchMsg(V lunchResult, boolean isUserLunch);
    }

    /**
     * getUserLunch is typed by T and getLunchPageMsg by V, while the view uses T for the
     * subscription result.
     */
    abstract class NewMonitorRequest<T,V> extends BasePresenter<NewMonitorView> {
        public abstract void getUserSubChannels(boolean IsInit);
        public abstract void getUserLunch(T lunchUserParam,boolean IsInit);
        public abstract void getLunchPageMsg(V subParams,boolean IsInit);
    }
}
