/*
 * Presenter that loads a page of likes on the user's comments from RechargeController and reports
 * it to the bound CommentLikeFragmentView. Each call reads the view from getView(), starts
 * loading, then sends either the result or the error followed by loadFinish.
 */
package com.garleza.app.goute.MVP.Presenter;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.CommentLikeFragmentContract;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.Param.PublicPageBodyParam;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

public class CommentLikeFragmentPrensenter<T> extends CommentLikeFragmentContract.CommentLikeFragmentRequestPresenter<T> {

    /**
     * Refreshed on each request and read again by both callbacks when they fire.
     */
    private  CommentLikeFragmentContract.CommentLikeFragmentView view;
    private Context mContext;

    public CommentLikeFragmentPrensenter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void getUserRelatedCommentLike(T param) {
        view = (CommentLikeFragmentContract.CommentLikeFragmentView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();
        // The raw param must be a PublicPageBodyParam, or the cast throws before any request.
        // isInit is always true here.
        RechargeController.getInstance().getUserRelatedCommentLikePage((PublicPageBodyParam) param, mContext, true, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object o) {
                // Skips view updates when the field holds null at callback time.
                if (view == null) {
                    return;
                }
                view.userCommentLikeInfo(o);
                view.loadFinish();
            }

            @Override
            public void onError(String e) {
                if (view == null) {
                    return;
                }
                view.loadFail(e);
                view.loadFinish();
            }
        });
    }
}
