/*
 * Declares two verification calls, an SMS check with a T request and a phone binding with a V
 * request, both reporting through a listener.
 */
package com.garleza.app.goute.MVP.Model;

import android.content.Context;

import com.garleza.app.goute.MVP.Base.BaseModel;
import com.garleza.app.goute.MVP.DataListener.DataRequestListener;

public interface VerificaModel<T,V> extends BaseModel {
    void checkSms(Context context, T data, DataRequestListener dataRequestListener);
    void bindPhone(Context context,V data,DataRequestListener dataRequestListener);
}
