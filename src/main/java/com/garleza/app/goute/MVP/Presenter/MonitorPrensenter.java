/*
 * Presenter for the monitor screen. It loads the user's channel tree and a page of lunch user
 * messages through MonitorModelImp and delivers them to the bound MonitorView. Each call checks
 * for a bound view, starts loading, runs the model request, then passes on data or the error
 * before loadFinish.
 */
package com.garleza.app.goute.MVP.Presenter;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.MonitorContract;
import com.garleza.app.goute.MVP.DataListener.DataRequestListener;
import com.garleza.app.goute.MVP.Model.MonitorModel;
import com.garleza.app.goute.MVP.Model.MonitorModelImp;
import com.garleza.app.goute.Untils.logUntil;

/**
 * T is the param type for getLunchUserMsg and is passed to the model without a cast.
 */
public class MonitorPrensenter<T> extends MonitorContract.MonitorRequest<T> {

    private Context mContext;
    private MonitorContract.MonitorView view;
    private MonitorModel model;


    public MonitorPrensenter(Context mContext) {
        this.mContext = mContext;
        // Created once per presenter, so both requests share the same model instance.
        model = new MonitorModelImp();
    }

    @Override
    public void getChannelUsetTree(boolean isInit) {
        // Re-bound on every call. The callbacks read this field later, so a newer request's
        // assignment is what they check.
        view = (MonitorContract.MonitorView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }
        if (model != null) {
            view.startLoading();
            // In this model, isInit comes before the listener, unlike FindModel's ordering.
            model.getChannelUserTree(mContext, isInit, new DataRequestListener() {
                @Override
                public void onSuccess(Object bean) {
                    if (view == null) {
                        return;
                    }
                    view.ChannelUserTree(bean);
                    view.loadFinish();
                }

                @Override
                public void onFail(String msg) {
                    if (view == null) {
                        return;
                    }
                    view.loadFail(msg);
                    view.loadFinish();
                }
            });
        }
    }

    @Override
    public void getLunchUserMsg(boolean isInit,T param) {
        view = (MonitorContract.MonitorView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }
        if (model != null) {
            view.startLoading();
            // Here param sits after isInit and before the listener.
            model.getLunchUserMsg(mContext,  isInit, param,new DataRequestListener() {
                @Override
                public void onSuccess(Object bean) {
                    if (view == null) {
                        return;
                    }
                    view.LunchUserMsg(bean);
                    view.loadFinish();
                }

                @Override
                public void onFail(String msg) {
                    if (view == null) {
                        return;
                    }
                    view.loadFail(msg);
                    view.loadFinish();
                }
            });
        }
    }
}
