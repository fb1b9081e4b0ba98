/*
 * Holds one url string, read and written only through its getter and setter.
 */
package com.garleza.app.goute.entity.JsMsg;

public class JsRouterMsg {
    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
