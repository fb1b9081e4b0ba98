/*
 * Presenter for a product detail screen that routes four kinds of request through the
 * RechargeController singleton: detail by code, detail by id, a page of launch-selling data, and
 * comments. Each request method reads the bound view and shows loading, then starts the controller
 * call. Its callbacks hand the data or error message back to the matching view method and clear
 * loading. Each call's ProgressSubscriber is stored in a shared list so that unsubscribeAll can
 * cancel their progress together. The view field is also shared, and each call overwrites it.
 */
package com.garleza.app.goute.MVP.Presenter;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.ProduceDetailContract;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.Param.LunchPageParam;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.ProgressSubscriber;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

import java.util.ArrayList;
import java.util.List;

/**
 * T carries the product code or item id, V the launch-page parameter and Z the comment query. T
 * and Z reach the controller as given, while V is cast first.
 */
public class ProduceDetailPrensenter<T, V, Z> extends ProduceDetailContract.ProduceDetailRequestPresenter<T, V, Z> {

    private ProduceDetailContract.ProduceDetailView view;

    private Context mContext;

    /**
     * Holds the subscribers of every request started here, in start order. Entries are only ever
     * added, so unsubscribeAll walks every request made since construction.
     */
    private List<ProgressSubscriber> subscribers;

    public ProduceDetailPrensenter(Context context) {
        this.mContext = context;
        subscribers = new ArrayList<>();
    }

    @Override
    public void getProduceDetailforCode(T code, boolean isVisiter) {
        // Re-reading the view on each call means that a later call finding no view sets this field
        // to null, and then the callbacks of earlier requests skip their updates.
        view = (ProduceDetailContract.ProduceDetailView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }
        // Both callbacks below end with loadFinish, so this loading state is cleared whether the
        // request succeeds or fails.
        view.startLoading();

        ProgressSubscriber subscriber = RechargeController.getInstance().getProduceDetailMsgForCode(mContext, code, isVisiter, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object data) {
                // The callbacks read the shared field when they run, not when the request started,
                // so this check covers a view cleared by a later call.
                if (view == null) {
                    return;
                }
                view.ProduceDetailMsg(data);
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

        // Keeping the subscriber lets unsubscribeAll reach this request later.
        if (subscribers != null) {
            subscribers.add(subscriber);
        }
    }

    @Override
    public void getProduceDetailforId(T itemId, boolean isVisiter) {
        view = (ProduceDetailContract.ProduceDetailView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();

        // Same flow as the code-based lookup, but the controller receives the item id instead.
        ProgressSubscriber subscriber = RechargeController.getInstance().getProduceDetailMsgForId(mContext, itemId, isVisiter, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object data) {
                if (view == null) {
                    return;
                }
                view.ProduceDetailMsg(data);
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

        if (subscribers != null) {
            subscribers.add(subscriber);
        }

    }

    @Override
    public void getProduceLunchChannel(V data, boolean isVisiter) {
        view = (ProduceDetailContract.ProduceDetailView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();

        // Callers must pass a LunchPageParam as V, because any other type throws
        // ClassCastException at this cast before any request starts.
        ProgressSubscriber subscriber = RechargeController.getInstance().getLunchSellingMsgPage(mContext, (LunchPageParam) data, isVisiter, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object data) {
                if (view == null) {
                    return;
                }
                view.ProduceLunchChanneMsgl(data);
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

        if (subscribers != null) {
            subscribers.add(subscriber);
        }
    }

    @Override
    public void getProduceComment(Z param, boolean isVisiter) {
        view = (ProduceDetailContract.ProduceDetailView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }
        view.startLoading();

        // The comment query of type Z goes to the controller uncast, so its shape is whatever
        // getProduceCommentsMsg accepts.
        ProgressSubscriber subscriber = RechargeController.getInstance().getProduceCommentsMsg(mContext, param, isVisiter, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object data) {
                if (view == null) {
                    return;
                }
                view.ProduceCommentMsg(data);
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

        if (subscribers != null) {
            subscribers.add(subscriber);
        }
    }

    /**
     * Calls onCancelProgress on each non-null stored subscriber and returns at once when
     * ListUntil.IsEmpty reports the list empty. The list is left as it is, so a second call
     * reaches the same subscribers again.
     */
    @Override
    public void unsubscribeAll() {
        if (ListUntil.IsEmpty(subscribers)){
            return;
        }
        for (ProgressSubscriber watcher : subscribers){
            if (watcher == null){
                continue;
            }
            watcher.onCancelProgress();
        }
    }


}
