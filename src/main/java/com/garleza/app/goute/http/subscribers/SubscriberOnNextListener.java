/*
 * Callback pair through which ProgressSubscriber hands over each result or an error message.
 */
package com.garleza.app.goute.http.subscribers;

public interface SubscriberOnNextListener<T> {

    void onNext(T t);

    void onError(String error);
}
