/*
 * Pairs a view with three result callbacks with a presenter bound to the raw ProduceDetailView
 * type. The presenter's T types the product argument of both detail lookups, V the channel list
 * and Z the comment request. All four of these take an is_loadding flag, while unsubscribeAll
 * takes no arguments.
 */
package com.garleza.app.goute.MVP.Contract;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface ProduceDetailContract {
    interface ProduceDetailView<T,V,Z> extends BaseView {
        void ProduceDetailMsg(T t);
        void ProduceLunchChanneMsgl(V v);
        void ProduceCommentMsg(Z z);
    }
    abstract class ProduceDetailRequestPresenter<T,V,Z> extends BasePresenter<ProduceDetailView>{
        public abstract void getProduceDetailforId(T productId,boolean is_loadding);
        public abstract void getProduceDetailforCode(T productId,boolean is_loadding);
        public abstract void getProduceLunchChannel(V channelIdList,boolean is_loadding);
        public abstract void unsubscribeAll();
        public abstract void getProduceComment(Z description,boolean is_loadding);
    }
}
