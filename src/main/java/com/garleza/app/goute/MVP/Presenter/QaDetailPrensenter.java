/*
 * Presenter for a question detail screen with three RechargeController requests: loading the
 * question, loading a page of its answers and posting an answer. Answers are read and posted
 * through the controller's article comment calls. Each request shows loading on the bound view and
 * ends with loadFinish on both success and error. The view field is shared by all three and
 * replaced on each call.
 */
package com.garleza.app.goute.MVP.Presenter;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.QaDetailContract;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

/**
 * T is the question query, Z the answer page query and Y the new answer. All three are passed to
 * the controller uncast.
 */
public class QaDetailPrensenter<T, Z, Y> extends QaDetailContract.QaDetailRequestPresenter<T, Z, Y> {

    private QaDetailContract.QaDetailView view;

    private Context mContext;

    public QaDetailPrensenter(Context context) {
        this.mContext = context;
    }

    @Override
    public void getQaDetail(T param, boolean isVisitor) {
        view = (QaDetailContract.QaDetailView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }

        view.startLoading();
        RechargeController.getInstance().getQaDetailMsg(param, mContext, isVisitor, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object data) {
                // Any exception thrown while the view renders the detail is logged and reported
                // to the view as a load failure here, so it never reaches the subscriber.
                try {

                    if (view == null) {
                        return;
                    }

                    view.QaDetailMsg(data);
                    view.loadFinish();
                } catch (Exception e) {
                    // getMessage can return null, and in that case null is both logged and handed
                    // to loadFail.
                    logUntil.e(e.getMessage(), e);
                    if (view != null) {
                        view.loadFail(e.getMessage());
                        view.loadFinish();
                    }
                }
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

    @Override
    public void getQaAnswer(Z param, boolean isVisitor) {
        // Re-fetching the view here also replaces the one that any still-pending getQaDetail or
        // addQaAnswer callback will use.
        view = (QaDetailContract.QaDetailView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }

        view.startLoading();
        // Answers are loaded through the article comment page call, so Z must fit what that call
        // expects.
        RechargeController.getInstance().getArticleCommentPageMsg(mContext, param, isVisitor, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object data) {

                if (view == null) {
                    return;
                }
                view.getQaAnswer(data);
                view.loadFinish();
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

    @Override
    public void addQaAnswer(Y answerParam) {
        view = (QaDetailContract.QaDetailView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }

        view.startLoading();
        // No visitor flag is passed here, unlike the two read requests above.
        RechargeController.getInstance().addArticleComment(mContext, answerParam, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object data) {
                if (view == null) {
                    return;
                }
                view.addAnswerResult(data);
                view.loadFinish();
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
