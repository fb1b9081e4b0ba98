/*
 * Declares an order-confirmation view with two separately typed callbacks, one for the initial
 * order data and one for the commit outcome. It is paired with an abstract presenter that declares
 * the initialise and commit requests.
 */
package com.garleza.app.goute.MVP.Contract.GroupBuy.Order;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface EnsureOrderContract {

    interface EnsureOederView<T,V> extends BaseView {
        void initOrderResult(T initModel);
        void commitOrderResult(V commitModel);
    }

    /**
     * T types the initOrder input and V types the commitOrder input. These are separate from the
     * view's T and V, because the view type is raw here.
     */
    abstract class EnsureOrderRequestPresenter<T,V> extends BasePresenter<EnsureOederView> {
        public abstract void initOrder(T orders);
        public abstract void commitOrder(V orders);
    }
}
