/*
 * Declares three model calls, each with its own request type: T for the selling load, V for
 * comments and Z for adding a lunch comment.
 */
package com.garleza.app.goute.MVP.Model;

import android.content.Context;

import com.garleza.app.goute.MVP.Base.BaseModel;
import com.garleza.app.goute.MVP.DataListener.DataRequestListener;

public interface SellingModel<T,V,Z> extends BaseModel{
    void getSellingMsg(Context context,T request,DataRequestListener dataRequestListener);
    void getCommentMsg(Context context,V v,DataRequestListener dataRequestListener);
    void addLunchComment(Context context, Z v,DataRequestListener dataRequestListener);
}
