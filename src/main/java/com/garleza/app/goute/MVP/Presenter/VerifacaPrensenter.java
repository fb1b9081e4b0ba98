/*
 * Presenter for checking an SMS code and binding a phone, backed by a VerificaModel created in the
 * constructor. Both methods read the bound view, show loading and call the matching model method
 * with the context. They report success to checkSmsSuccess or bindPhoneSuccess, or the error to
 * loadFail, and follow each of these with loadFinish.
 */
package com.garleza.app.goute.MVP.Presenter;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.VerificaContract;
import com.garleza.app.goute.MVP.DataListener.DataRequestListener;
import com.garleza.app.goute.MVP.Model.VerificaModel;
import com.garleza.app.goute.MVP.Model.VerificaModelImp;
import com.garleza.app.goute.Untils.logUntil;

/**
 * T is the SMS code type passed to checkSms, while bindPhone takes a plain Object rather than V.
 */
public class VerifacaPrensenter<T, V> extends VerificaContract.VerifacaRequestPresenter<T, V> {

    /**
     * Shared by both requests and replaced on each call. The callbacks read this field when they
     * run, not the value it held when the request started.
     */
    private VerificaContract.VerificaView verificaView;

    private Context mContext;

    private VerificaModel model;

    public VerifacaPrensenter(Context context) {
        this.mContext = context;
        model = new VerificaModelImp();
    }

    @Override
    public void checkSms(T cashCode) {
        verificaView = (VerificaContract.VerificaView) getView();
        if (verificaView == null) {
            logUntil.e("视图未绑定");
            return;
        }

        // Loading starts only when a model exists, so with no model the check request is silently
        // skipped.
        if (model != null) {

            verificaView.startLoading();
            model.checkSms(mContext, cashCode, new DataRequestListener() {
                @Override
                public void onSuccess(Object data) {
                    // Unlike the other presenters, these callbacks use the view without
                    // re-checking it for null.
                    verificaView.checkSmsSuccess(data);
                    verificaView.loadFinish();
                }

                @Override
                public void onFail(String errorMsg) {

                    verificaView.loadFail(errorMsg);
                    verificaView.loadFinish();
                }
            });
        }

    }

    @Override
    public void bindPhone(Object params) {
        verificaView = (VerificaContract.VerificaView) getView();
        if (verificaView == null) {
            logUntil.e("视图未绑定");
            return;
        }

        // Same guard as in checkSms: without a model, neither loading nor the bind request
        // happens.
        if (model != null){
            verificaView.startLoading();
            model.bindPhone(mContext,params, new DataRequestListener() {
                @Override
                public void onSuccess(Object data) {
                    verificaView.bindPhoneSuccess(data);
                    verificaView.loadFinish();
                }

                @Override
                public void onFail(String errorMsg) {
                    verificaView.loadFail(errorMsg);
                    verificaView.loadFinish();
                }
            });
        }
    }
}
