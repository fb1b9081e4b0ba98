/*
 * Fetches group-buy listings for a bound view. The params and flag go unchanged to the
 * RechargeController singleton, and the reply is delivered through groupBuyListMsg or loadFail.
 */
package com.garleza.app.goute.MVP.Presenter.GroupBuy.Buy;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.GroupBuy.Buy.GroupBuyListContract;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

public  class GroupBuyListPrensenter<T> extends GroupBuyListContract.GroupBuyListRequestPresenter<T>{

    private GroupBuyListContract.GroupBuyListView view;
    private Context mContext;

    public GroupBuyListPrensenter(Context mContext){
        this.mContext=mContext;
    }

    @Override
    public void getGroupBuyListMsg(T params, boolean flag) {
        view=getView();
        if (view==null){
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();
        // The flag is passed straight through and is not read in this class.
        RechargeController.getInstance().getGroupBuyListMsg(params, mContext,flag, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object msg) {
                // A null view at reply time discards the outcome, so the view gets neither its
                // data nor loadFinish.
                if (view==null){
                    return;
                }
                view.groupBuyListMsg(msg);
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
