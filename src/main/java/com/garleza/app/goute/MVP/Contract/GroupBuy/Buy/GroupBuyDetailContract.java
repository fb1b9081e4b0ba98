/*
 * Declares a group-buy detail view with a single generic result callback. It is paired with an
 * abstract presenter whose one request takes a generic id.
 */
package com.garleza.app.goute.MVP.Contract.GroupBuy.Buy;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface GroupBuyDetailContract {

    interface GroupBuyDetailView<T> extends BaseView {
        void groupBuyDetailMsg(T groupBuyDetailResult);
    }

    /**
     * The id is generic, so an implementation can choose a String, a number or a model object for
     * it.
     */
    abstract class GroupBuyDetailRequestPresenter<T> extends BasePresenter<GroupBuyDetailView> {
        public abstract void getGroupBuyDetailMsg(T id);
    }
}
