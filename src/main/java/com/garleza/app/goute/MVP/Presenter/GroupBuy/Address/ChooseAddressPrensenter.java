/*
 * Loads the user's saved addresses and deletes one, for an address-picking view. Each method gets
 * the view, starts loading, calls the RechargeController singleton with the stored Context, and
 * reports back through a SubscriberOnNextListener. getAddress sends no parameters of its own,
 * while deleteAddress forwards its V argument unchanged. Both methods write the shared view field
 * that their callbacks later read.
 */
package com.garleza.app.goute.MVP.Presenter.GroupBuy.Address;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.GroupBuy.Address.ChooseAddressContract;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

public  class ChooseAddressPrensenter<V> extends ChooseAddressContract.AddressRequestPresenter<V>{

    private ChooseAddressContract.AddressView view;
    private Context mContext;

    public ChooseAddressPrensenter(Context mContext){
        this.mContext=mContext;
    }

    @Override
    public void getAddress() {
        view=getView();
        // Returns before any request when no view is bound, so no loading state is left open.
        if (view==null){
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();
        RechargeController.getInstance().getUserAddressMsgs(mContext, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object msg) {
                // The fetched addresses arrive as an untyped Object, and the view must interpret
                // them.
                view.getAddressResult(msg);
                //请求结束
                view.loadFinish();
            }

            @Override
            public void onError( String msg) {
                //请求错误
                view.loadFail(msg);
                //请求结束
                view.loadFinish();
            }
        });
    }

    @Override
    public void deleteAddress(V params) {
        view=getView();
        if (view==null){
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();
        // Uses the same controller method as the address editor's delete, but the result goes to
        // this contract's deleteAddressResult.
        RechargeController.getInstance().deleteUserAddress(params, mContext, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object msg) {
                view.deleteAddressResult(msg);
                //请求结束
                view.loadFinish();
            }

            @Override
            public void onError( String msg) {
                //请求错误
                view.loadFail(msg);
                //请求结束
                view.loadFinish();
            }
        });
    }


}
