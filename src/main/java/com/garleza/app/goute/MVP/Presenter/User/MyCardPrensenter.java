/*
 * Drives the card screen: getMyCard loads card info through a MyCardModel, and exchangeCard
 * submits an exchange through the RechargeController singleton. Both re-read the bound view first
 * and return after logging if none is attached. Both then deliver either the result or the failure
 * message to the view, followed by loadFinish. Only getMyCard calls startLoading before its
 * request.
 */
package com.garleza.app.goute.MVP.Presenter.User;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.User.MyCardContract;
import com.garleza.app.goute.MVP.DataListener.DataRequestListener;
import com.garleza.app.goute.MVP.Model.MyCardModel;
import com.garleza.app.goute.MVP.Model.MyCardModelImp;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

public class MyCardPrensenter<T,V> extends MyCardContract.MyCardRequestPresenter<T,V> {
    private   MyCardContract.MyCardView view;

    private Context mContext;

    /**
     * Created in the constructor, so the null check in getMyCard passes for every instance built
     * here.
     */
    private MyCardModel model;

    public MyCardPrensenter(Context mContext) {
        this.mContext = mContext;
        this.model=new MyCardModelImp();
    }

    @Override
    public void getMyCard(T param, boolean idRefresh) {
        view=(MyCardContract.MyCardView)getView();
        if(view==null){
            logUntil.e("视图未绑定");
            return;
        }
        if(model!=null){

            view.startLoading();
            model.getMyCardInfo(mContext, param, idRefresh, new DataRequestListener() {
                @Override
                public void onSuccess(Object obj) {
                    if(view==null)return;
                    view.CardInfo(obj);
                    view.loadFinish();
                }

                @Override
                public void onFail(String msg) {
                    if(view==null)return;
                    view.loadFail(msg);
                    view.loadFinish();

                }
            });
        }
    }

    @Override
    public void exchangeCard(V param) {
        view=(MyCardContract.MyCardView)getView();
        if(view==null){
            logUntil.e("视图未绑定");
            return;
        }
        // The parameter is cast to String, so a caller must pass a String or this line throws
        // ClassCastException before any request is sent.
        RechargeController.getInstance().ConsumptionCardExchange(mContext, (String)param, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object o) {
                // Returns without touching the UI when a later call left the view field null.
                if(view==null)return;
                view.exchangeCardMsg(o);
                view.loadFinish();
            }

            @Override
            public void onError(String msg) {
                if(view==null)return;
                view.loadFail(msg);
                view.loadFinish();
            }
        });

    }
}
