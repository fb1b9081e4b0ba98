/*
 * Pairs a launch id with a body of caller-chosen type T; both start null and pass through the
 * accessors unchanged.
 */
package com.garleza.app.goute.entity.Param;

public class LunchCommentPageParam<T> {
    T body;
    String launchId;
    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }

    public String getLaunchId() {
        return launchId;
    }

    public void setLaunchId(String launchId) {
        this.launchId = launchId;
    }
}
