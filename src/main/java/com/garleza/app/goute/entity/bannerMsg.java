/*
 * Holds a banner's image address and its link in relateUrl, the same field name
 * UserInfo.UserBannerBean uses, each with a getter and setter that pass the value through.
 */
package com.garleza.app.goute.entity;

/**
 * One home page banner.
 */
public class bannerMsg {
    private String imageUrl;
    private String relateUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getRelateUrl() {
        return relateUrl;
    }

    public void setRelateUrl(String relateUrl) {
        this.relateUrl = relateUrl;
    }
}
