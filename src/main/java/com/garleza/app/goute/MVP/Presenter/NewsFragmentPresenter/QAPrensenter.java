/*
 * Fetches question-and-answer entries and runs searches, each through one RechargeController
 * request whose result goes to the view from getView(). Both methods refresh the view field, stop
 * with a log entry when no view is bound, and call startLoading before the request.
 */
package com.garleza.app.goute.MVP.Presenter.NewsFragmentPresenter;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.NewsFragmentContract.QaContract;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

/**
 * 问答数据获取与搜索
 */
public class QAPrensenter<T, Z> extends QaContract.QaRequestPresenter<T, Z> {

    private Context mContext;
    private QaContract.QaView view;

    public QAPrensenter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void getQaMsg(T t, boolean isNew) {
        view = (QaContract.QaView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();
        RechargeController
                .getInstance()
                .getQaMsgs(t, mContext, isNew, new SubscriberOnNextListener() {
                    @Override
                    public void onNext(Object o) {
                        view.QAMsg(o);
                        view.loadFinish();
                    }

                    @Override
                    public void onError(String message) {
                        // Here loadFinish runs before loadFail, the reverse of the comment and
                        // monitor presenters.
                        view.loadFinish();
                        view.loadFail(message);
                    }
                });
    }

    @Override
    public void search(Z t, boolean isNew) {
        view= (QaContract.QaView) getView();
        if (view==null){
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();
        RechargeController
                .getInstance()
                .getTimeLineSearch(t, mContext, isNew, new SubscriberOnNextListener() {
                    @Override
                    public void onNext(Object o) {
                        // loadFinish runs before SearchResult, so the loading state closes before
                        // the results arrive, whereas getQaMsg hands over its data first.
                        view.loadFinish();
                        view.SearchResult(o);
                    }

                    @Override
                    public void onError(String message) {
                        view.loadFinish();
                        view.loadFail(message);
                    }
                });
    }
}
