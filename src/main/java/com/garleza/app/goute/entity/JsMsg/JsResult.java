/*
 * Generic reply sent back to an H5 page, pairing a message text with a payload of any type.
 */
package com.garleza.app.goute.entity.JsMsg;

/**
 * 回传给 H5 的结果：message 为结果说明，data 为结果数据。
 */
public class JsResult<T> {

    private String message;
    private T data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
