/*
 * Declares the contract for loading every news channel, with results returned asynchronously
 * through a listener.
 */
package com.garleza.app.goute.MVP.Model.NewsModel;

import android.content.Context;

import com.garleza.app.goute.MVP.Base.BaseModel;
import com.garleza.app.goute.MVP.DataListener.DataRequestListener;

/**
 * 所有的新闻频道
 */

public interface AllChannelModel extends BaseModel {

    void getAllChannelMsg(Context context,boolean isInit,DataRequestListener listener);
}
