/*
 * Declares two model loads with the same shape: a context, a listener for the outcome, and a
 * refresh flag.
 */
package com.garleza.app.goute.MVP.Model;

import android.content.Context;

import com.garleza.app.goute.MVP.Base.BaseModel;
import com.garleza.app.goute.MVP.DataListener.DataRequestListener;

public interface FIndModel extends BaseModel {
    //获取发现页面的列表
    void getHomeMsg(Context context, DataRequestListener dataRequestListener,
                    boolean refresh);
    void getSellingInformation(Context context,DataRequestListener dataRequestListener,
                               boolean refresh);
}
