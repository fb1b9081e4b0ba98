/*
 * Pairs a view with one searProduceResult callback with a presenter bound to the raw
 * ProductSearchView type. Its getProductSearch takes a T and an is_loading flag.
 */
package com.garleza.app.goute.MVP.Contract;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface ProductSearchContract {
    interface ProductSearchView<T> extends BaseView {
        void searProduceResult(T t);
    }

    abstract class ProductSearchRequestPresenter<T> extends BasePresenter<ProductSearchView>{
        public abstract void getProductSearch(T t,boolean is_loading);
    }
}
