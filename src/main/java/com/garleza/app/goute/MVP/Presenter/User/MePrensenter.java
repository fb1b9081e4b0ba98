/*
 * Loads the current user's info through a MeModel and passes the result to the bound MeView. Each
 * call re-reads the view from getView() and starts loading. The model's success or failure
 * callback then hands the data or message to the view and ends loading.
 */
package com.garleza.app.goute.MVP.Presenter.User;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.User.MeContract;
import com.garleza.app.goute.MVP.DataListener.DataRequestListener;
import com.garleza.app.goute.MVP.Model.MeModel;
import com.garleza.app.goute.MVP.Model.MeModelImp;
import com.garleza.app.goute.Untils.logUntil;

public class MePrensenter extends MeContract.MeRequestPresenter {

    /**
     * Set again from getView() on every request, and the callbacks read this field. A later
     * request made while no view is bound sets it to null, so results still in flight are dropped.
     */
    private MeContract.MeView view;
    private Context mContext;
    private MeModel model;

    public MePrensenter(Context context) {
        this.mContext=context;
        model = new MeModelImp();
    }
    @Override
    public void getUserInfo(boolean isRefresh) {
        view = (MeContract.MeView) getView();
        if(view==null){
            logUntil.e("视图未绑定");
            return;
        }

        if (this.model != null) {
            view.startLoading();
            this.model.getUserInfo(mContext, isRefresh, new DataRequestListener() {
                @Override
                public void onSuccess(Object obj) {
                    if(view==null)return;
                    view.UserInfo(obj);
                    view.loadFinish();


                }

                @Override
                public void onFail(String msg) {
                    if(view==null)return;
                    view.loadFail(msg);
                    view.loadFinish();
                }
            });

        }

    }


}
