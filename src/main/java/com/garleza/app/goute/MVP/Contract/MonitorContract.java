/*
 * Pairs a view with two callbacks with a presenter bound to the raw MonitorView type. The
 * presenter's own T types only the channelIdList argument of getLunchUserMsg, apart from the
 * view's T.
 */
package com.garleza.app.goute.MVP.Contract;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface MonitorContract {
    interface MonitorView<T,V> extends BaseView{
        void LunchUserMsg(V t);
        void ChannelUserTree(T t);
    }

    abstract  class MonitorRequest<T> extends BasePresenter<MonitorView>{
        public abstract void getLunchUserMsg(boolean is_loading,T channelIdList);
        public abstract void getChannelUsetTree(boolean is_loading);
    }
}
