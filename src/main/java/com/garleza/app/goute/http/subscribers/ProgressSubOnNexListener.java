/*
 * Adds a percentage progress callback to the next/error result listener.
 */
package com.garleza.app.goute.http.subscribers;

public interface ProgressSubOnNexListener<T> extends SubscriberOnNextListener<T>{

    void OnPrograss(int scale);
}
