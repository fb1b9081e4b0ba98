/*
 * Declares two login calls: an SMS request for a mobile number and a getWxUserData request for a
 * code, both reporting through a listener.
 */
package com.garleza.app.goute.MVP.Model;

import android.content.Context;

import com.garleza.app.goute.MVP.Base.BaseModel;
import com.garleza.app.goute.MVP.DataListener.DataRequestListener;

public interface LogModel extends BaseModel {
    void getSms(Context context,String mobile, DataRequestListener dataRequestListener);
    void getWxUserData(Context context, String code, DataRequestListener dataRequestListener);
}
