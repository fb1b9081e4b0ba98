/*
 * Callback through which the models report either a request's result or a failure message.
 */
package com.garleza.app.goute.MVP.DataListener;

public interface DataRequestListener<T>{
    void onSuccess(T o);
    void onFail(String msg);
}
