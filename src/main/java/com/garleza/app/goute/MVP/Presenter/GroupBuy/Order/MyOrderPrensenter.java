/*
 * Loads the user's orders for a bound view, passing params and the more flag through to
 * pageOrderMsg and delivering the reply to orderMsg or loadFail.
 */
package com.garleza.app.goute.MVP.Presenter.GroupBuy.Order;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.GroupBuy.Order.MyOrderContract;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

public  class MyOrderPrensenter<T> extends MyOrderContract.MyOrderRequestPresenter<T>{

    private MyOrderContract.MyOrderlView view;
    private Context mContext;

    public MyOrderPrensenter(Context mContext){
        this.mContext=mContext;
    }

    @Override
    public void PageOrder(T params,boolean more) {
        // startLoading is not called before this request, yet both callbacks still end with
        // loadFinish.
        view=getView();
        if (view==null){
            logUntil.e("视图未绑定");
            return;
        }
        // more is forwarded untouched; this class does not read it.
        RechargeController.getInstance().pageOrderMsg(mContext,params,more, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object msg) {
                // A null view at reply time makes the callback return without touching the UI.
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
}
