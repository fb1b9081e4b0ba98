/*
 * Declares the contract for fetching a consignment post's comment details and for posting a
 * comment on it, with results delivered asynchronously through a DataRequestListener.
 */
package com.garleza.app.goute.MVP.Model.NewsFragmentModel;

import android.content.Context;

import com.garleza.app.goute.MVP.Base.BaseModel;
import com.garleza.app.goute.MVP.DataListener.DataRequestListener;

public interface ConsignmentCommentModel<T,V> extends BaseModel {
    /**
     * 获取寄卖动态评论详细信息
     * @param param
     */
    void getConsignmentCommentInfo(Context context, T param, boolean isInit, DataRequestListener listener);

    /**
     * 评论
     * @param param
     */
    void addConsignmentConnebt(Context context, V param, DataRequestListener listener);
}
