/*
 * Presenter for a selling calendar that gets its data through a SellingCalendarModel created in
 * the constructor rather than through the controller. getDayOfSellingMsg passes the parameter to
 * the model and forwards onSuccess to sellingMsgForDay and onFail to loadFail, ending both with
 * loadFinish.
 */
package com.garleza.app.goute.MVP.Presenter;

import android.content.Context;

import com.garleza.app.goute.MVP.Contract.SellingCalendarContract;
import com.garleza.app.goute.MVP.DataListener.DataRequestListener;
import com.garleza.app.goute.MVP.Model.SelingCalendarModelImp;
import com.garleza.app.goute.MVP.Model.SellingCalendarModel;
import com.garleza.app.goute.Untils.logUntil;

public class SellingCalendarPrensenter<T> extends SellingCalendarContract.SellingCalendarPresenter<T> {

    private SellingCalendarContract.SellingCalendarView view;

    private Context mContext;

    /**
     * Assigned once in the constructor and not reassigned anywhere in this class.
     */
    private SellingCalendarModel model;

    public SellingCalendarPrensenter(Context context) {
        this.mContext = context;
        model = new SelingCalendarModelImp();
    }

    @Override
    public void getDayOfSellingMsg(T param) {
        view = (SellingCalendarContract.SellingCalendarView) getView();
        if (view == null) {
            logUntil.e("视图未绑定");
            return;
        }

        // startLoading runs only inside this check, so without a model the call has no visible
        // effect and loading is neither started nor finished.
        if (model != null) {
            view.startLoading();
            model.getDayOfSellingMsg(mContext, param, new DataRequestListener() {
                @Override
                public void onSuccess(Object data) {
                    if (view == null) {
                        return;
                    }
                    view.sellingMsgForDay(data);
                    view.loadFinish();
                }

                @Override
                public void onFail(String errorMsg) {
                    if (view == null) {
                        return;
                    }
                    view.loadFail(errorMsg);
                    view.loadFinish();
                }
            });
        }
    }
}
