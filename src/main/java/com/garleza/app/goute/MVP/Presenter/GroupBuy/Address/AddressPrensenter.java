/*
 * Sends the add, update and delete address requests for a bound address view. Each public method
 * first fetches the view from the inherited getView() and starts loading. It then hands its
 * arguments and the stored Context to the RechargeController singleton. The listener routes a
 * success payload to the matching view result method, or an error message to loadFail, and in both
 * cases ends with loadFinish. All three methods share the view field with their callbacks.
 */
package com.garleza.app.goute.MVP.Presenter.GroupBuy.Address;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.GroupBuy.Address.AddressContract;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

public  class AddressPrensenter<T,V> extends AddressContract.AddressRequestPresenter<T,V>{

    /**
     * Reassigned at the start of every request; the anonymous callbacks read this field when they
     * fire, not a copy taken at call time, so a later call changes the view an earlier callback
     * reports to.
     */
    private AddressContract.AddressView view;
    private Context mContext;

    /**
     * The Context is kept for the presenter's lifetime and passed to every controller call.
     */
    public AddressPrensenter(Context mContext){
        this.mContext=mContext;
    }


    @Override
    public void addAddress(T params) {
        view=getView();
        // With no view attached, no request is sent and startLoading is never called, so loading
        // and loadFinish stay paired.
        if (view==null){
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();
        RechargeController.getInstance().addUserAddress(params, mContext, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object msg) {
                // The payload reaches the view as an untyped Object; loadFinish follows, so the
                // view has the result before loading ends.
                view.addAddressResult(msg);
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
    public void updataAddress(String Addr_Id, T params) {
        view=getView();
        if (view==null){
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();
        // The address id goes to the controller ahead of the request params.
        RechargeController.getInstance().updataUserAddress(Addr_Id,params, mContext, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object msg) {
                view.updataAddressResult(msg);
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
