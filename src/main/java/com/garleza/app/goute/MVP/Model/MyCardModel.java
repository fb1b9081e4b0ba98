/*
 * Declares a model call that loads card info for a request of type T, with a refresh flag, and
 * reports through a listener.
 */
package com.garleza.app.goute.MVP.Model;

import android.content.Context;

import com.garleza.app.goute.MVP.Base.BaseModel;
import com.garleza.app.goute.MVP.DataListener.DataRequestListener;

public interface MyCardModel<T> extends BaseModel {
    void getMyCardInfo(Context context, T data,boolean isRefresh,DataRequestListener dataRequestListener);
}
