/*
 * Parameters of a share request from an H5 page. The title, text, url and image describe what is
 * shared. userName and path apply only when the target is a mini program, so ordinary shares leave
 * them null.
 */
package com.garleza.app.goute.entity.JsMsg;

/**
 * H5 发起分享（share）的参数。userName 与 path 只用于小程序分享。
 */
public class JsShareMsg {

    private String title;
    private String text;
    private String url;
    /**
     * Image content passed as a string rather than a URL field; its encoding is whatever the page
     * sends, so decode it before handing it to a share SDK.
     */
    private String imageData;
    /**
     * Leave null for an ordinary share; set it together with path for a mini program.
     */
    private String userName;
    /**
     * Page path inside the mini program, used only together with userName.
     */
    private String path;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
