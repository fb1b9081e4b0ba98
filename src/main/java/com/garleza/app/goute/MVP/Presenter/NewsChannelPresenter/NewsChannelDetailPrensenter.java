/*
 * Presenter for a channel detail screen with two separate requests to RechargeController, one for
 * the full channel tree and one for a page described by LunchPageParam. Both store the bound view
 * in the shared field, show loading, and forward the result or error before calling loadFinish.
 * Because they share that field, the callbacks of either request use whichever view the most
 * recent call stored.
 */
package com.garleza.app.goute.MVP.Presenter.NewsChannelPresenter;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.NewsChannelManager.NewChannelDetailsContract;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.Param.LunchPageParam;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

public class NewsChannelDetailPrensenter<V> extends NewChannelDetailsContract.newChannelDetailRequestPresenter<V> {
    private NewChannelDetailsContract.newChannelDetailView view;
    private Context mContext;

    public NewsChannelDetailPrensenter(Context context) {
        super();
        mContext = context;
    }

    @Override
    public void getAllChannelTree(boolean load) {
        view = (NewChannelDetailsContract.newChannelDetailView) getView();
        if ( view == null) {
            logUntil.e("视图未绑定");
            return;
        }

        view.startLoading();
        RechargeController.getInstance().getAllChannelTree(mContext,load, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object o) {
                if (view == null) return;
                view.allChanneltree(o);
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

    @Override
    public void getLaunchPage(V v, boolean load) {
        view = (NewChannelDetailsContract.newChannelDetailView) getView();
        if ( view == null) {
            logUntil.e("视图未绑定");
            return;
        }

        // V is unchecked, so the argument is tested at runtime; a value of another type, or null,
        // only logs an error and never shows loading or sends a request.
        if (v instanceof LunchPageParam) {
            view.startLoading();
            RechargeController.getInstance().getLunchSellingMsgPage(mContext, (LunchPageParam) v,load, new SubscriberOnNextListener() {
                @Override
                public void onNext(Object o) {
                    if (view == null) return;
                    view.launchPage(o);
                    view.loadFinish();
                }

                @Override
                public void onError(String msg) {
                    if (view == null) return;

                    view.loadFail(msg);
                    view.loadFinish();
                }
            });
        } else {
            logUntil.e("请求参数实体类错误！！！！请使用实体类：LunchPageParam");
        }

    }
}
