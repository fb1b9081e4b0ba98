/*
 * Presenter for a user's comment screen. It loads the user's own comments and the comments related
 * to them through RechargeController, and pushes results into the bound CommentFragmentView. Each
 * request calls startLoading first and, in either callback, delivers the data or error before
 * calling loadFinish.
 */
package com.garleza.app.goute.MVP.Presenter;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.CommentFragmentContract;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.Param.PublicPageBodyParam;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

public class CommentFragmentPrensenter<T,V> extends CommentFragmentContract.CommentFragmentRequestPresenter<T,V> {

    /**
     * Reassigned from getView() on every request. The callbacks read this field rather than a
     * captured copy, so their null checks see whatever the latest request stored.
     */
    private  CommentFragmentContract.CommentFragmentView view;
    private Context mContext;

    public CommentFragmentPrensenter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void getUserComment(T param) {
        view = (CommentFragmentContract.CommentFragmentView) getView();
        // With no view attached, the method logs and returns without starting a request, so
        // startLoading is never left unpaired.
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();
        // Here param goes to the controller uncast, unlike getUserRelatedComment, which narrows
        // its param first.
        RechargeController.getInstance().getUserCommentPage(mContext, param, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object o) {
                // Guards callbacks that arrive after the field has been set to null.
                if (view == null) {
                    return;
                }
                view.userCommentInfo(o);
                // loadFinish follows the data so that the view gets its content before the loading
                // state ends.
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

    @Override
    public void getUserRelatedComment(V param) {
        view = (CommentFragmentContract.CommentFragmentView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();
        // The cast requires a PublicPageBodyParam. isInit is always passed as true here.
        RechargeController.getInstance().getUserRelatedCommentPage((PublicPageBodyParam) param, mContext, true, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object o) {
                if (view == null) {
                    return;
                }
                view.userRelatedCommentInfo(o);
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
