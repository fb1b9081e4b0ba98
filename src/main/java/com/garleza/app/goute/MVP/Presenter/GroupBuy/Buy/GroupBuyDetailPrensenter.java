/*
 * Requests one group-buy's details for a bound view and passes the reply or error back to it,
 * ending each outcome with loadFinish.
 */
package com.garleza.app.goute.MVP.Presenter.GroupBuy.Buy;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.GroupBuy.Buy.GroupBuyDetailContract;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

public  class GroupBuyDetailPrensenter<T> extends GroupBuyDetailContract.GroupBuyDetailRequestPresenter<T>{

    private GroupBuyDetailContract.GroupBuyDetailView view;
    private Context mContext;

    public GroupBuyDetailPrensenter(Context mContext){
        this.mContext=mContext;
    }

    @Override
    public void getGroupBuyDetailMsg(T params) {
        // Kept in a field so the callbacks below can reach it once the reply comes back.
        view=getView();
        if (view==null){
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();
        RechargeController.getInstance().getGroupBuyDetailMsg(params, mContext, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object msg) {
                // If the view field is null when the reply arrives, the result is dropped and
                // loadFinish is not called.
                if (view==null){
                    return;
                }
                view.groupBuyDetailMsg(msg);
                //请求结束
                view.loadFinish();
            }

            @Override
            public void onError( String msg) {
                if (view==null){
                    return;
                }
                //请求错误
                view.loadFail(msg);
                //请求结束
                view.loadFinish();
            }
        });
    }
}
