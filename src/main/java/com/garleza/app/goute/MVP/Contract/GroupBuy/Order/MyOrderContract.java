/*
 * Pairs an order list view, which has a single generic result callback, with an abstract presenter
 * that declares one paged order request.
 */
package com.garleza.app.goute.MVP.Contract.GroupBuy.Order;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface MyOrderContract {

    interface MyOrderlView<T> extends BaseView {
        void orderMsg(T orderResult);
    }

    abstract class MyOrderRequestPresenter<T> extends BasePresenter<MyOrderlView> {
        /**
         * The request carries generic parameters plus an isInit flag, and its meaning is left to
         * the implementation.
         */
        public abstract void PageOrder(T modelParams, boolean isInit);
    }
}
