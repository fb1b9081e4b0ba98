/*
 * Declares two model loads, a channel user tree and lunch-user messages. The lunch-user load takes
 * a request of type T, and both loads report through a listener.
 */
package com.garleza.app.goute.MVP.Model;

import android.content.Context;

import com.garleza.app.goute.MVP.Base.BaseModel;
import com.garleza.app.goute.MVP.DataListener.DataRequestListener;

public interface MonitorModel<T> extends BaseModel {
    void getChannelUserTree(Context context,boolean isRefresh,DataRequestListener dataRequestListener);
    void getLunchUserMsg(Context context, boolean isRefresh,T t,DataRequestListener dataRequestListener);
}
