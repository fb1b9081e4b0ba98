/*
 * Declares an address view with three callbacks that take a generic result, for add, update and
 * delete. Alongside it is an abstract presenter that declares the three matching requests, so a
 * concrete presenter and view can be paired.
 */
package com.garleza.app.goute.MVP.Contract.GroupBuy.Address;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface AddressContract {

    interface AddressView<T> extends BaseView {
        void addAddressResult(T addModel);
        void updataAddressResult(T updataModel);
        void deleteAddressResult(T deleteModel);
    }

    /**
     * BasePresenter gets the raw AddressView type, so this presenter's T is not linked to the
     * view's T, and each side picks its own types.
     */
    abstract class AddressRequestPresenter<T,V> extends BasePresenter<AddressView> {
        public abstract void addAddress(T modelParams);
        /**
         * Update takes the record id as a separate String, beside the same generic payload type
         * that addAddress uses.
         */
        public abstract void updataAddress(String modelId,T modelParams);
        public abstract void deleteAddress(V  modelParams);
    }
}
