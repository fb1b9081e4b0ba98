package com.garleza.app.goute.entity.Param;

/**
 * Broadcast from the web view to MyService. type picks the action; data is an optional
 * bitmap string.
 */
public class MWebBroadcastParam {
    private String type;
    private String data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
