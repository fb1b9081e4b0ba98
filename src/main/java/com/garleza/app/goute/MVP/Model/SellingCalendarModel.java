/*
 * Declares one model load that takes a context, a request of type T and a listener for the
 * outcome.
 */
package com.garleza.app.goute.MVP.Model;

import android.content.Context;

import com.garleza.app.goute.MVP.Base.BaseModel;
import com.garleza.app.goute.MVP.DataListener.DataRequestListener;

public interface SellingCalendarModel<T> extends BaseModel {
    void getDayOfSellingMsg(Context context,T data,DataRequestListener dataRequestListener);
}
