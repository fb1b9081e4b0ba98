/*
 * Declares a model call that fetches channel data for a context and reports the outcome through
 * the given listener.
 */
package com.garleza.app.goute.MVP.Model;

import android.content.Context;

import com.garleza.app.goute.MVP.Base.BaseModel;
import com.garleza.app.goute.MVP.DataListener.DataRequestListener;

public interface ChannelSubModel extends BaseModel {
    void getAllChannelMsg(Context context, DataRequestListener dataRequestListener);
}
