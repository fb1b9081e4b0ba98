/*
 * Holds two strings for a banner, an image address and a link target, each with a getter and
 * setter that store and return the value unchanged.
 */
package com.garleza.app.goute.entity;

/**
 * One of the small home page banners.
 */
public class SmallBannerMsg {
    private String imageUrl;
    private String url;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
