/*
 * Declares a channel detail view with callbacks for a channel tree and a launch page result, each
 * separately typed. It is paired with an abstract presenter that declares the two matching
 * requests.
 */
package com.garleza.app.goute.MVP.Contract.NewsChannelManager;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface NewChannelDetailsContract {

    interface newChannelDetailView<T,V> extends BaseView {
        void allChanneltree(T allChanneltreeResult);
        void launchPage(V launchPageResult);
    }

    /**
     * Only the launch page request takes a model, typed V. The channel tree request takes just the
     * isInit flag.
     */
    abstract class newChannelDetailRequestPresenter<V> extends BasePresenter<newChannelDetailView> {
        public abstract void getAllChannelTree(boolean IsInit);
        public abstract void getLaunchPage(V modelModel,boolean IsInit);
    }
}
