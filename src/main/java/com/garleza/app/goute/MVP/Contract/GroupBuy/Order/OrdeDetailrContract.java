/*
 * Declares an order detail view with callbacks for the detail result and the cancel result, each
 * with its own type. It is paired with an abstract presenter that declares the detail and cancel
 * requests.
 */
package com.garleza.app.goute.MVP.Contract.GroupBuy.Order;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface OrdeDetailrContract {

    interface OrderDetailView<T,V> extends BaseView {
        void orderMsg(T detailResult);
        void cancelOrderMsg(V cancelResult);
    }

    /**
     * T types the detail request and V types the cancel request, so the two parameter shapes can
     * differ.
     */
    abstract class OrderDetailRequestPresenter<T,V> extends BasePresenter<OrderDetailView> {
        public abstract void PageOrderDetail(T detailParams);
        public abstract void cancelOrder(V cancelParams);
    }
}
