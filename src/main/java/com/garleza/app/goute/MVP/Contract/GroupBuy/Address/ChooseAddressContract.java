/*
 * Pairs an address-choosing view with an abstract presenter. The presenter fetches or deletes
 * addresses, and the view has one result callback for each of the two operations.
 */
package com.garleza.app.goute.MVP.Contract.GroupBuy.Address;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface ChooseAddressContract {

    interface AddressView<T,V> extends BaseView {
        void getAddressResult(T getModel);
        void deleteAddressResult(V deleteModel);
    }

    /**
     * getAddress takes no arguments. Only the delete payload is generic, and it is unrelated to
     * the view's V because the view type is used raw.
     */
    abstract class AddressRequestPresenter<V> extends BasePresenter<AddressView> {
        public abstract void getAddress();
        public abstract void deleteAddress(V modelParams);
    }
}
