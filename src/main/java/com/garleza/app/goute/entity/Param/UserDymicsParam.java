package com.garleza.app.goute.entity.Param;

/**
 * Activity page query of the user userId; body is the paging body.
 */
public class UserDymicsParam<T> {
    private String userId;
    private T body;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }
}
