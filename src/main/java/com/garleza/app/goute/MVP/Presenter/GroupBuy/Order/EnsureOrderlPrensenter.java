/*
 * Backs order confirmation in two requests. initOrder sends T params and reports through
 * initOrderResult, while commitOrder sends V params and reports through commitOrderResult. Both
 * call the RechargeController singleton with the stored Context first and share one view field
 * with their callbacks. Each reply ends with loadFinish unless the view is gone.
 */
package com.garleza.app.goute.MVP.Presenter.GroupBuy.Order;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.GroupBuy.Order.EnsureOrderContract;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

/**
 * T and V let the init and commit steps carry different parameter types.
 */
public  class EnsureOrderlPrensenter<T,V> extends EnsureOrderContract.EnsureOrderRequestPresenter<T,V>{

    private EnsureOrderContract.EnsureOederView view;
    private Context mContext;

    public EnsureOrderlPrensenter(Context mContext){
        this.mContext=mContext;
    }

    @Override
    public void initOrder(T params) {
        view=getView();
        if (view==null){
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();
        // The Context comes before params here, the reverse order of the address and group-buy
        // calls.
        RechargeController.getInstance().initOrderMsg(mContext,params, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object msg) {
                // Checked again because the reply arrives later; a null view drops it without
                // calling loadFinish.
                if (view==null){
                    return;
                }
                view.initOrderResult(msg);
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
    public void commitOrder(V params) {
        view=getView();
        if (view==null){
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();
        // Commit is sent as its own request; nothing in this class checks that initOrder ran
        // first.
        RechargeController.getInstance().commitOrderMsg(mContext,params, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object msg) {
                if (view==null){
                    return;
                }
                view.commitOrderResult(msg);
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
