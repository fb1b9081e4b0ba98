/*
 * Declares a model call that loads user info, with a refresh flag, and reports the outcome through
 * a listener.
 */
package com.garleza.app.goute.MVP.Model;

import android.content.Context;

import com.garleza.app.goute.MVP.Base.BaseModel;
import com.garleza.app.goute.MVP.DataListener.DataRequestListener;

public interface MeModel extends BaseModel{
    void getUserInfo(Context context,boolean isRefresh,DataRequestListener dataRequestListener);
}
