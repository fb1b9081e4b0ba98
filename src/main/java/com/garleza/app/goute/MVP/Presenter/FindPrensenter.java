/*
 * Presenter for the discovery screen. It fetches home content and selling information through
 * FindModelImp, then forwards each result to the bound FindView. Both methods follow the same
 * order: bind the view, call startLoading, issue the model request, and on success or failure
 * deliver data or an error before loadFinish.
 */
package com.garleza.app.goute.MVP.Presenter;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.FindContract;
import com.garleza.app.goute.MVP.DataListener.DataRequestListener;
import com.garleza.app.goute.MVP.Model.FIndModel;
import com.garleza.app.goute.MVP.Model.FindModelImp;
import com.garleza.app.goute.Untils.logUntil;

/**
 * 关注的视图逻辑层
 */

public class FindPrensenter extends FindContract.FindRequestPresenter {

    /**
     * 逻辑层持有的Model层对象
     */
    private FIndModel model;
    /**
     * Taken from getView() at the start of each request and reused by the callbacks when they
     * complete.
     */
    private FindContract.FindView view;
    private Context mContext;

    public FindPrensenter(Context context) {
        mContext = context;
        // The model is created once in the constructor and kept for the presenter's lifetime, so
        // the null checks below pass unless something later clears it.
        model = new FindModelImp();
    }

    @Override
    public void getHomeMsg(boolean isInit) {
        // A missing view aborts the call with a log line, before any loading state or request
        // begins.
        view = (FindContract.FindView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }
        if (model != null) {
            view.startLoading();
            // The model takes the listener before isInit, the reverse of MonitorModel's argument
            // order.
            model.getHomeMsg(mContext, new DataRequestListener() {
                @Override
                public void onSuccess(Object bean) {
                    if (view == null) {
                        return;
                    }
                    view.HomeMsgSuccess(bean);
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
            },isInit);
        }
    }

    @Override
    public void getSellingInfomation(boolean isInit) {
        view = (FindContract.FindView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }
        if (model != null) {
            view.startLoading();
            // Mirrors getHomeMsg, but routes success to SellingInformationSuccess instead of
            // HomeMsgSuccess.
            model.getSellingInformation(mContext, new DataRequestListener() {
                @Override
                public void onSuccess(Object bean) {
                    if (view == null) {
                        return;
                    }
                    view.SellingInformationSuccess(bean);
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
            },isInit);
        }
    }
}
