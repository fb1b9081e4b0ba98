/*
 * Presenter that fetches an article page through RechargeController using an ArticlePageParam and
 * gives the result or error to the bound ArticlePageView, then calls loadFinish. It logs an error
 * and returns before any request when no view is bound, and it never calls startLoading.
 */
package com.garleza.app.goute.MVP.Presenter.NewsFragmentPresenter;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.NewsFragmentContract.ArticlePageContract;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.Param.ArticlePageParam;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

public class AriticlePagePrensenter<T> extends ArticlePageContract.ConsignmentRequestPresenter<T> {
    private ArticlePageContract.ArticlePageView view;
    private Context mContext;

    public AriticlePagePrensenter(Context context) {
        super();
        mContext = context;
    }

    @Override
    public void getArticleInfo(T t, boolean load) {
        view = (ArticlePageContract.ArticlePageView) getView();
        if ( view == null) {
            logUntil.e("视图未绑定");
            return;
        }

        // t must be an ArticlePageParam, because the cast throws ClassCastException for any other
        // non-null type.
        RechargeController.getInstance().getArticlePageMsg(mContext,(ArticlePageParam) t, load,new SubscriberOnNextListener() {
            @Override
            public void onNext(Object o) {
                // A later call that found no bound view leaves the field null, so this result is
                // then dropped.
                if (view == null) return;
                view.ArticleInfo(o);
                view.loadFinish();
            }

            @Override
            public void onError(String msg) {
                if (view == null) return;
                view.loadFail(msg);
                view.loadFinish();
            }
        });
    }
}
