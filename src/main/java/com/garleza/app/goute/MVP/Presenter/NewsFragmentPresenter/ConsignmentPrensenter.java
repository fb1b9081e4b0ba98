/*
 * Presenter that loads consignment information through a ConsignmentModel created in its
 * constructor and delivers it to the bound ConsignmentView. getConsignmentInfo reads the view from
 * getView(), logs an error and returns if none is bound, and otherwise shows loading, passes t and
 * load to the model, and forwards the success data or the failure message before calling
 * loadFinish.
 */
package com.garleza.app.goute.MVP.Presenter.NewsFragmentPresenter;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.NewsFragmentContract.ConsignmentContract;
import com.garleza.app.goute.MVP.DataListener.DataRequestListener;
import com.garleza.app.goute.MVP.Model.NewsFragmentModel.ConsignmentModel;
import com.garleza.app.goute.MVP.Model.NewsFragmentModel.ConsignmentModelImp;
import com.garleza.app.goute.Untils.logUntil;

public class ConsignmentPrensenter<T> extends ConsignmentContract.ConsignmentRequestPresenter<T> {
    private ConsignmentContract.ConsignmentView view;
    private Context mContext;
    /**
     * If this is null the request is skipped before startLoading, so the view is left untouched.
     */
    private ConsignmentModel model;

    public ConsignmentPrensenter(Context context) {
        super();
        mContext = context;
        model = new ConsignmentModelImp();
    }

    @Override
    public void getConsignmentInfo(T t, boolean load) {
        view = (ConsignmentContract.ConsignmentView) getView();
        if ( view == null) {
            logUntil.e("视图未绑定");
            return;
        }

        if (model != null) {
            view.startLoading();
            // t goes to the model uncast, so the model decides which argument types it accepts.
            model.getConsignmentInfo(mContext, t,load, new DataRequestListener() {
                @Override
                public void onSuccess(Object o) {
                    view.ConsigmentInfo(o);
                    view.loadFinish();
                }

                @Override
                public void onFail(String msg) {
                    view.loadFail(msg);
                    view.loadFinish();
                }
            });
        }
    }
}
