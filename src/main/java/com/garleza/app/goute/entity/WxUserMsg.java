/*
 * Holds a single user id string behind a plain getter and setter.
 */
package com.garleza.app.goute.entity;

public class WxUserMsg {
    private String wxUserId;

    public String getWxUserId() {
        return wxUserId;
    }

    public void setWxUserId(String wxUserId) {
        this.wxUserId = wxUserId;
    }
}
