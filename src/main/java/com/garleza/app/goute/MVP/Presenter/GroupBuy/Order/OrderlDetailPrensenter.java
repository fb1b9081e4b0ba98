/*
 * Shows one order's details and lets the user cancel it. PageOrderDetail sends T params to
 * getOrderDetaillMsg and reports through orderMsg. cancelOrder sends V params to cancelOrderMsg
 * and reports through the view's cancelOrderMsg. Each request starts loading only when a view is
 * bound and stores that view in the field its callbacks read.
 */
package com.garleza.app.goute.MVP.Presenter.GroupBuy.Order;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.GroupBuy.Order.OrdeDetailrContract;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

/**
 * T and V type the detail and cancel parameters separately.
 */
public  class OrderlDetailPrensenter<T,V> extends OrdeDetailrContract.OrderDetailRequestPresenter<T,V>{

    private OrdeDetailrContract.OrderDetailView view;
    private Context mContext;

    public OrderlDetailPrensenter(Context mContext){
        this.mContext=mContext;
    }

    @Override
    public void PageOrderDetail(T parmas) {
        view=getView();
        if (view==null){
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();
        // In both calls in this class, params come before the Context.
        RechargeController.getInstance().getOrderDetaillMsg(parmas,mContext, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object msg) {
                // If the view is gone before the reply arrives, the reply is dropped and
                // loadFinish is skipped as well.
                if (view==null){
                    return;
                }
                view.orderMsg(msg);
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

    @Override
    public void cancelOrder(V parmas) {
        view=getView();
        if (view==null){
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();
        // Nothing here waits for a pending detail request, and this call reassigns the view field
        // that any earlier callbacks still read.
        RechargeController.getInstance().cancelOrderMsg(parmas,mContext, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object msg) {
                if (view==null){
                    return;
                }
                view.cancelOrderMsg(msg);
                //请求结束
                view.loadFinish();
            }

            @Override
            public void onError( String msg) {
                // On failure the message goes to loadFail and then loadFinish, unless the view is
                // null.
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
