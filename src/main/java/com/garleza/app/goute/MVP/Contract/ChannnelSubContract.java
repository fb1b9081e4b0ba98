/*
 * Pairs a presenter bound to the raw ChannelSubView type, offering getAllChannelMsg, with a view
 * that adds AllChannelMsg to BaseView's loading callbacks.
 */
package com.garleza.app.goute.MVP.Contract;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface ChannnelSubContract {
    interface ChannelSubView<T> extends BaseView {
        void AllChannelMsg(T t);
    }
    abstract class ChannelSubPresenter extends BasePresenter<ChannelSubView>{
        public abstract void getAllChannelMsg();
    }
}
