/*
 * Pairs a group-buy list view, which takes one generic result, with an abstract presenter that
 * declares one list request.
 */
package com.garleza.app.goute.MVP.Contract.GroupBuy.Buy;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface GroupBuyListContract {

    interface GroupBuyListView<T> extends BaseView {
        void groupBuyListMsg(T GroupBuyResult);
    }

    abstract class GroupBuyListRequestPresenter<T> extends BasePresenter<GroupBuyListView> {
        /**
         * The isInit flag is passed alongside the parameters, and the implementation decides what
         * it changes.
         */
        public abstract void getGroupBuyListMsg(T params,boolean isInit);
    }
}
