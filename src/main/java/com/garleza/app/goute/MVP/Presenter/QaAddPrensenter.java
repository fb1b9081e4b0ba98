/*
 * Presenter that submits a new question. addQaMsg shows loading on the bound view and passes the
 * parameter and context to RechargeController.addQaMsg. It reports the reply through
 * addQAMsgResult or the error through loadFail.
 */
package com.garleza.app.goute.MVP.Presenter;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.QaAddContract;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

public class QaAddPrensenter<T> extends QaAddContract.AddQaRequestPresenter<T> {

    private QaAddContract.AddQaView view;

    private Context mContext;

    public QaAddPrensenter(Context context) {
        this.mContext = context;
    }

    @Override
    public void addQaMsg(T param) {

        view = (QaAddContract.AddQaView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();

        // This controller call takes the parameter before the context, the reverse of the product
        // presenters' calls.
        RechargeController.getInstance().addQaMsg(param, mContext, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object data) {
                if (view == null) {
                    return;
                }
                // On success, loadFinish runs before the result reaches the view, so loading is
                // already cleared when addQAMsgResult runs. On error, the order is the other way
                // round.
                view.loadFinish();
                view.addQAMsgResult(data);

            }

            @Override
            public void onError(String errorMsg) {
                if (view == null) {
                    return;
                }
                view.loadFail(errorMsg);
                view.loadFinish();


            }
        });
    }
}
