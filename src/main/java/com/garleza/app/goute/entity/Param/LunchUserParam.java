package com.garleza.app.goute.entity.Param;

/**
 * Launch page of the user's channels. Only the paging body, which is sent separately.
 */
public class LunchUserParam<T> {
    private T body;

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }
}
