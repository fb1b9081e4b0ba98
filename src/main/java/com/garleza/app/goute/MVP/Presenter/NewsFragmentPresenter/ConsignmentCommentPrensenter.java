/*
 * Presenter for a consignment screen with two data paths: reading and posting comments go through
 * a ConsignmentCommentModel built in the constructor, while consignment details come straight from
 * RechargeController. Every method reloads the shared view field from getView(), stops with an
 * error log when it is null, calls startLoading, and then passes the outcome to the view followed
 * by loadFinish. T, V and Z are the argument types of the comment fetch, the comment post and the
 * detail fetch.
 */
package com.garleza.app.goute.MVP.Presenter.NewsFragmentPresenter;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.NewsFragmentContract.ConsignmentCommnetContract;
import com.garleza.app.goute.MVP.DataListener.DataRequestListener;
import com.garleza.app.goute.MVP.Model.NewsFragmentModel.ConsignmentCommentModel;
import com.garleza.app.goute.MVP.Model.NewsFragmentModel.ConsignmentCommentModelImp;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.Param.ConsignDetailsParam;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

public class ConsignmentCommentPrensenter<T, V, Z> extends ConsignmentCommnetContract.ConsignmentCommentRequestPresenter<T, V, Z> {
    private ConsignmentCommnetContract.ConsignmentCommnetView view;
    private Context mContext;
    /**
     * Used only by the two comment methods, which skip their request without showing loading when
     * it is null; getConsignmentInfo does not depend on it.
     */
    private ConsignmentCommentModel model;

    public ConsignmentCommentPrensenter(Context context) {
        super();
        mContext = context;
        model = new ConsignmentCommentModelImp();
    }

    @Override
    public void getConsignmentCommentInfo(T t, boolean load) {
        view = (ConsignmentCommnetContract.ConsignmentCommnetView) getView();
        if ( view == null) {
            logUntil.e("视图未绑定");
            return;
        }

        if (model != null) {
            view.startLoading();
            // t and load are forwarded uncast, so the model decides which argument types it
            // accepts.
            model.getConsignmentCommentInfo(mContext, t,load, new DataRequestListener() {
                @Override
                public void onSuccess(Object o) {
                    view.ConsigmentComment(o);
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

    @Override
    public void addConsignmentComment(V v) {
        view = (ConsignmentCommnetContract.ConsignmentCommnetView) getView();
        if ( view == null) {
            logUntil.e("视图未绑定");
            return;
        }
        if (model != null) {
            view.startLoading();
            // Posting a comment carries no load flag, and v is handed to the model as it is.
            model.addConsignmentConnebt(mContext, v, new DataRequestListener() {
                @Override
                public void onSuccess(Object o) {
                    view.addConsignmentCommentMsg(o);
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

    @Override
    public void getConsignmentInfo(Z z, boolean load) {
        view = (ConsignmentCommnetContract.ConsignmentCommnetView) getView();
        if ( view == null) {
            logUntil.e("视图未绑定");
            return;
        }

            view.startLoading();
            // Z is cast to ConsignDetailsParam and the model is not checked, so details load even
            // when the model is null; a Z of another non-null type throws ClassCastException after
            // startLoading has run.
            RechargeController.getInstance().getConsignmentDetails(mContext, (ConsignDetailsParam) z,load, new SubscriberOnNextListener<Object>() {
                @Override
                public void onNext(Object o) {
                    view.consignmentInfo(o);
                    view.loadFinish();
                }

                @Override
                public void onError(String msg) {
                    view.loadFail(msg);
                    view.loadFinish();
                }
            });

    }

}
