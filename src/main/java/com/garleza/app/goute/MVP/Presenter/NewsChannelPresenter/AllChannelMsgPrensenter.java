/*
 * Presenter that loads every channel through an AllChannelModel built in its constructor, not
 * through the controller directly, and hands the result to AllChannelView. The request runs only
 * when a view is bound and the model exists, and success and failure both end with loadFinish.
 */
package com.garleza.app.goute.MVP.Presenter.NewsChannelPresenter;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.NewsChannelManager.NewChannelContract;
import com.garleza.app.goute.MVP.DataListener.DataRequestListener;
import com.garleza.app.goute.MVP.Model.NewsModel.AllChannelImp;
import com.garleza.app.goute.MVP.Model.NewsModel.AllChannelModel;
import com.garleza.app.goute.Untils.logUntil;

public class AllChannelMsgPrensenter extends NewChannelContract.AllChannelRequestPresenter {
    private NewChannelContract.AllChannelView view;
    private Context mContext;
    /**
     * Created once per presenter; if it is null, getAllChannel skips the request without touching
     * the loading state.
     */
    private AllChannelModel model;

    public AllChannelMsgPrensenter(Context context) {
        super();
        mContext = context;
        model = new AllChannelImp();

    }

    @Override
    public void getAllChannel(boolean load) {
        view = (NewChannelContract.AllChannelView) getView();
        if ( view == null) {
            logUntil.e("视图未绑定");
            return;
        }

        if (model != null) {
            view.startLoading();
            model.getAllChannelMsg(mContext,load, new DataRequestListener() {
                @Override
                public void onSuccess(Object o) {
                    // The view field is read at callback time, so a later call that found no view
                    // makes this result be dropped.
                    if (view == null) return;
                    view.AllChannelMsg(o);
                    view.loadFinish();
                }

                @Override
                public void onFail(String msg) {
                    if (view == null) return;

                    view.loadFail(msg);
                    view.loadFinish();
                }
            });

        }

    }
}
