package com.garleza.app.goute.entity.Param;

/**
 * Reply sent back to the H5 page as JSON. data may be a string, an object or null.
 */
public class H5ResponseParam {
    private int code;
    private String message;
    private Object data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
