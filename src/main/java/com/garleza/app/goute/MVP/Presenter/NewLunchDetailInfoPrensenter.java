/*
 * Presenter for a lunch post's detail page. It loads the post details, loads a page of its
 * comments and submits new comments, all directly through RechargeController rather than a model
 * class. Each method reads the view, calls startLoading, sends the request, and in either callback
 * delivers the outcome and then loadFinish, skipping both if the view field is null.
 */
package com.garleza.app.goute.MVP.Presenter;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.NewLunchDetailInfoContract;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.Param.LunchCommentPageParam;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

/**
 * T, V and Z are the param types for detail loading, comment paging and comment submission in that
 * order. Only V is narrowed by a cast.
 */
public class NewLunchDetailInfoPrensenter<T,V,Z> extends NewLunchDetailInfoContract.NewLunchDetailPresenter<T,V,Z> {

    /**
     * Shared by all three requests. Whichever request ran last sets the value every pending
     * callback checks.
     */
    private  NewLunchDetailInfoContract.NewLunchDetailView view;
    private Context mContext;

    public NewLunchDetailInfoPrensenter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void getLunchDetailMsg(T param, boolean isInit) {
        // A null view stops the call before loading starts.
        view = (NewLunchDetailInfoContract.NewLunchDetailView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();
        // T reaches the controller uncast, so the controller's own parameter type decides what is
        // accepted.
        RechargeController.getInstance().getLunchDetailInfo(mContext, param, isInit,new SubscriberOnNextListener() {
            @Override
            public void onNext(Object o) {
                if (view == null) {
                    return;
                }
                view.lunchDetail(o);
                view.loadFinish();
            }

            @Override
            public void onError(String o) {
                if (view == null) {
                    return;
                }
                view.loadFail(o);
                view.loadFinish();
            }
        });
    }

    @Override
    public void getLunchCommentMsg(V param, boolean isInit) {
        view = (NewLunchDetailInfoContract.NewLunchDetailView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();
        // V must be a LunchCommentPageParam, or ClassCastException is thrown before any request is
        // made.
        RechargeController.getInstance().getLunchCommentMsgPage(mContext, (LunchCommentPageParam) param,isInit, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object o) {
                if (view == null) {
                    return;
                }
                view.lunchCommentMsg(o);
                view.loadFinish();
            }

            @Override
            public void onError(String o) {
                if (view == null) {
                    return;
                }
                view.loadFail(o);
                view.loadFinish();
            }
        });
    }

    @Override
    public void addLunchComment(Z param) {
        view = (NewLunchDetailInfoContract.NewLunchDetailView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();
        // Submitting a comment takes no isInit flag, unlike the two load requests.
        RechargeController.getInstance().addLunchComment(mContext, param, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object o) {
                if (view == null) {
                    return;
                }
                // The submission result goes to lunchCommentResult, separate from the comment-list
                // callback, so the view decides whether to reload the list.
                view.lunchCommentResult(o);
                view.loadFinish();
            }

            @Override
            public void onError(String o) {
                if (view == null) {
                    return;
                }
                view.loadFail(o);
                view.loadFinish();
            }
        });
    }
}
