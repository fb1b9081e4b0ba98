/*
 * Plain holder for one home menu entry with display name, icon address and target address.
 */
package com.garleza.app.goute.entity;

/**
 * 首页菜单项：名称、图标和点击后打开的地址（garleza 开头的在应用内处理）。
 */
public class HomeMenuMsgs {

    private String name;
    private String imageUrl;
    /**
     * Checked by its scheme: values starting with garleza stay in the app, and the rest are opened
     * as ordinary addresses.
     */
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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
