/*
 * Presenter for an article detail page that sends three requests to RechargeController: the
 * article itself, its comments, and a new comment. Each method refreshes the shared view field
 * from getView() and returns early when nothing is bound. Results and error messages go to the
 * matching view method, followed by loadFinish. None of these methods call startLoading, so
 * loadFinish is the only loading-state call they make.
 */
package com.garleza.app.goute.MVP.Presenter.NewsFragmentPresenter;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.NewsFragmentContract.ArticleDetailsPageContract;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

public class AriticleDetailsPagePrensenter<T, V, Z> extends ArticleDetailsPageContract.ConsignmentRequestPresenter<T, V, Z> {
    private ArticleDetailsPageContract.ArticleDetailPageView view;
    private Context mContext;

    public AriticleDetailsPagePrensenter(Context context) {
        super();
        mContext = context;
    }

    @Override
    public void getArticleDetailsInfo(T t, boolean load) {
        view = (ArticleDetailsPageContract.ArticleDetailPageView) getView();
        if ( view == null) {
            logUntil.e("视图未绑定");
            return;
        }

        // t is cast to String, so the article request needs a String argument; any other non-null
        // type throws ClassCastException before the call.
        RechargeController.getInstance().getArticleDrtailsPageMsg(mContext, (String) t, load,new SubscriberOnNextListener() {
            @Override
            public void onNext(Object o) {
                view.ArticleDrtailsInfo(o);
                view.loadFinish();
            }

            @Override
            public void onError(String msg) {
                view.loadFail(msg);
                view.loadFinish();
            }
        });
    }

    @Override
    public void getArticleCommentInfo(V t, boolean load) {
        view = (ArticleDetailsPageContract.ArticleDetailPageView) getView();
        if ( view == null) {
            logUntil.e("视图未绑定");
            return;
        }

        // The comment argument is passed on uncast, so RechargeController decides which types it
        // accepts.
        RechargeController.getInstance().getArticleCommentPageMsg(mContext, t,load, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object o) {
                view.ArticleCommentInfo(o);
                view.loadFinish();
            }

            @Override
            public void onError(String msg) {
                view.loadFail(msg);
                view.loadFinish();
            }
        });
    }

    @Override
    public void addArticleComment(Z z) {
        view = (ArticleDetailsPageContract.ArticleDetailPageView) getView();
        if ( view == null) {
            logUntil.e("视图未绑定");
            return;
        }

        // Posting a comment takes no load flag, unlike the two fetches above.
        RechargeController.getInstance().addArticleComment(mContext, z, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object o) {
                view.addArticleCommentMsg(o);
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
