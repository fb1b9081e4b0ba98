/*
 * Loads pages of related comments and posts new comments for several kinds of content, forwarding
 * each outcome to the view returned by getView(). Every public method follows the same sequence:
 * look up and cast the view into the view field, stop with a log entry if it is null, call
 * startLoading, then issue one request whose callback reports to the view. Fetch requests deliver
 * their data to PublicRelatedComment and add requests to addPublicCommentMsg. Failures go to
 * loadFail, and loadFinish follows either outcome. All requests go through RechargeController
 * except consignment comment posting, which goes through the model.
 */
package com.garleza.app.goute.MVP.Presenter.NewsFragmentPresenter;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.NewsFragmentContract.PublicRelatedCommnetDetailsContract;
import com.garleza.app.goute.MVP.DataListener.DataRequestListener;
import com.garleza.app.goute.MVP.Model.NewsFragmentModel.ConsignmentCommentModel;
import com.garleza.app.goute.MVP.Model.NewsFragmentModel.ConsignmentCommentModelImp;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.Param.PublicAddCommentParam;
import com.garleza.app.goute.entity.Param.PublicRelateCommentParam;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

public class ConsignmentRelatedCommentPrensenter<T, V> extends PublicRelatedCommnetDetailsContract.PublicCommentRequestPresenter<T, V> {

    /**
     * Passed into every request this presenter issues.
     */
    private Context mContext;
    /**
     * Overwritten at the start of every public method and read by the callbacks only when they
     * fire, so a callback reports to whichever view the most recent call stored.
     */
    private PublicRelatedCommnetDetailsContract.PublicRelatedCommentDetailView view;
    /**
     * Built in the constructor and used only by addConsignmentComment.
     */
    private ConsignmentCommentModel model;

    public ConsignmentRelatedCommentPrensenter(Context mContext) {
        this.mContext = mContext;
        model = new ConsignmentCommentModelImp();
    }

    @Override
    public void getConsignmentRelatedCommentInfo(T t, boolean isNew) {
        // The view is looked up on each call rather than held from construction, so a call made
        // while no view is bound does nothing beyond the log entry: no loading state and no
        // request.
        view = (PublicRelatedCommnetDetailsContract.PublicRelatedCommentDetailView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }
        // startLoading runs only after the null check, and each callback ends with loadFinish, so
        // the loading state opened here is closed by whichever callback the request triggers.
        view.startLoading();
        RechargeController
                .getInstance()
                .getConsignmentRelateCommentInfo(mContext, (PublicRelateCommentParam) t, isNew, new SubscriberOnNextListener() {
                    @Override
                    public void onNext(Object o) {
                        // The page data is handed over unchanged; isNew is only forwarded to the
                        // controller, and this presenter treats a first page and a later page the
                        // same way.
                        view.PublicRelatedComment(o);
                        view.loadFinish();
                    }

                    @Override
                    public void onError(String message) {
                        // The error text goes to loadFail first, then loadFinish closes the
                        // loading state, the same order as the success branch.
                        view.loadFail(message);
                        view.loadFinish();
                    }
                });
    }

    @Override
    public void addConsignmentComment(V v) {
        view = (PublicRelatedCommnetDetailsContract.PublicRelatedCommentDetailView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }
        // If the model were null, nothing would happen: no startLoading, no request and no
        // callback.
        if (model != null) {
            view.startLoading();
            // This is the only post that goes through the model's DataRequestListener; its
            // onSuccess and onFail map to the same view calls as the controller's onNext and
            // onError.
            model.addConsignmentConnebt(mContext, v, new DataRequestListener() {
                @Override
                public void onSuccess(Object data) {
                    view.addPublicCommentMsg(data);
                    view.loadFinish();
                }

                @Override
                public void onFail(String error) {
                    view.loadFail(error);
                    view.loadFinish();
                }
            });
        }
    }

    @Override
    public void getArticleRelatedCommentInfo(T t, boolean isNew) {
        view = (PublicRelatedCommnetDetailsContract.PublicRelatedCommentDetailView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();
        RechargeController
                .getInstance()
                .getArticleRelateComment(mContext, t, isNew, new SubscriberOnNextListener() {
                    @Override
                    public void onNext(Object o) {
                        view.PublicRelatedComment(o);
                        view.loadFinish();
                    }

                    @Override
                    public void onError(String message) {
                        view.loadFail(message);
                        view.loadFinish();
                    }
                });
    }

    @Override
    public void addArticleComment(V v) {
        view = (PublicRelatedCommnetDetailsContract.PublicRelatedCommentDetailView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();
        RechargeController
                .getInstance()
                .addArticleComment(mContext, v, new SubscriberOnNextListener() {
                    @Override
                    public void onNext(Object o) {
                        view.addPublicCommentMsg(o);
                        view.loadFinish();
                    }

                    @Override
                    public void onError(String message) {
                        view.loadFail(message);
                        view.loadFinish();
                    }
                });
    }

    @Override
    public void getLunchRelatedCommentInfo(T t, boolean isNew) {
        view = (PublicRelatedCommnetDetailsContract.PublicRelatedCommentDetailView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();
        RechargeController
                .getInstance()
                .getLunchRelatedCommentMsgPage(mContext, t, isNew, new SubscriberOnNextListener() {
                    @Override
                    public void onNext(Object o) {
                        view.PublicRelatedComment(o);
                        view.loadFinish();
                    }

                    @Override
                    public void onError(String message) {
                        view.loadFail(message);
                        view.loadFinish();
                    }
                });
    }

    @Override
    public void addLunchComment(V v) {
        view = (PublicRelatedCommnetDetailsContract.PublicRelatedCommentDetailView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();
        RechargeController
                .getInstance()
                .addLunchComment(mContext, v, new SubscriberOnNextListener() {
                    @Override
                    public void onNext(Object o) {
                        view.addPublicCommentMsg(o);
                        view.loadFinish();
                    }

                    @Override
                    public void onError(String message) {
                        view.loadFail(message);
                        view.loadFinish();
                    }
                });
    }

    @Override
    public void addProduceComment(V v) {
        view = (PublicRelatedCommnetDetailsContract.PublicRelatedCommentDetailView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();
        RechargeController
                .getInstance()
                .addProduceComment(mContext, (PublicAddCommentParam) v, new SubscriberOnNextListener() {
                    @Override
                    public void onNext(Object o) {
                        view.addPublicCommentMsg(o);
                        view.loadFinish();
                    }

                    @Override
                    public void onError(String message) {
                        view.loadFail(message);
                        view.loadFinish();
                    }
                });
    }

    @Override
    public void getProduceRelatedComment(T t, boolean isNew) {
        view = (PublicRelatedCommnetDetailsContract.PublicRelatedCommentDetailView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();
        RechargeController
                .getInstance()
                .getProduceRelatedComment(mContext, t, isNew, new SubscriberOnNextListener() {
                    @Override
                    public void onNext(Object o) {
                        view.PublicRelatedComment(o);
                        view.loadFinish();
                    }

                    @Override
                    public void onError(String message) {
                        view.loadFail(message);
                        view.loadFinish();
                    }
                });
    }
}
