/*
 * Pairs a view with one otherLunchMsg callback with a presenter bound to the raw
 * NewLunchOtherChannelView type. Its request takes a channelIdList of type T and an is_loadding
 * flag.
 */
package com.garleza.app.goute.MVP.Contract;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface NewLunchOtherChannelContract {
    interface NewLunchOtherChannelView<T> extends BaseView {
        void otherLunchMsg(T t);
    }

    abstract class NewLunchOtherChannelPresenter<T> extends BasePresenter<NewLunchOtherChannelView>{
        public abstract void getOtherLunchChannelMsg(T channelIdList,boolean is_loadding);
    }
}
