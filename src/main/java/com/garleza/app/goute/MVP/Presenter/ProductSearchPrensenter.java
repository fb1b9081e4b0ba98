/*
 * Presenter for product search. getProductSearch shows loading on the bound view and asks
 * RechargeController to search with the given parameter and visitor flag. It passes the result to
 * searProduceResult or the error to loadFail, and ends both paths with loadFinish.
 */
package com.garleza.app.goute.MVP.Presenter;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.ProductSearchContract;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

public class ProductSearchPrensenter<T> extends ProductSearchContract.ProductSearchRequestPresenter<T> {
    private ProductSearchContract.ProductSearchView view;

    private Context mContext;

    public ProductSearchPrensenter(Context context) {
        this.mContext = context;
    }


    @Override
    public void getProductSearch(T param, boolean isVisitor) {
        // The view is re-read on every call and shared with the callbacks, which drop their update
        // if the field has since become null.
        view = (ProductSearchContract.ProductSearchView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();
        RechargeController.getInstance().getProductSearchMsg(mContext, param, isVisitor, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object data) {
                if (view == null) {
                    return;
                }
                view.searProduceResult(data);
                view.loadFinish();
            }

            @Override
            public void onError(String errorMsg) {
                if (view == null) {
                    return;
                }
                view.loadFail(errorMsg);
                view.loadFinish();

            }
        });
    }
}
