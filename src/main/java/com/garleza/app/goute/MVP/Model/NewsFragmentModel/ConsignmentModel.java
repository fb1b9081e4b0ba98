/*
 * Declares the contract for loading a consignment feed page, with isInit passed through to the
 * request layer.
 */
package com.garleza.app.goute.MVP.Model.NewsFragmentModel;

import android.content.Context;

import com.garleza.app.goute.MVP.Base.BaseModel;
import com.garleza.app.goute.MVP.DataListener.DataRequestListener;

public interface ConsignmentModel<T> extends BaseModel {

    void getConsignmentInfo(Context context, T param,  boolean isInit,DataRequestListener listener);

}
