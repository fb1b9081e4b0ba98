/*
 * Holds one article's detail data: ids, titles, author text, publish time, image list and an
 * optional nested UserBean for the publisher. Both classes are plain holders with no logic. Any
 * null handling, such as choosing between user and auth, is left to the code that reads them.
 */
package com.garleza.app.goute.entity;

import java.util.List;

/**
 * 文章详情。user 为空时表示没有关联用户，作者名取 auth。
 */
public class ArticleDetailsMsg {

    private String id;
    private String title;
    private String subTitle;
    private String auth;
    /**
     * The publish time is kept as text; nothing here parses or formats it.
     */
    private String publishTime;
    private List<String> imageList;
    private UserBean user;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    /**
     * Returns the stored list itself, possibly null, so changes made through it change this
     * object.
     */
    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * 发布者信息，为 null 时界面显示 auth。
     */
    public static class UserBean {

        private String id;
        private String username;
        private String imageUrl;
        /**
         * Both badges are false until set.
         */
        private boolean vip;
        private boolean verified;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public boolean isVip() {
            return vip;
        }

        public void setVip(boolean vip) {
            this.vip = vip;
        }

        public boolean isVerified() {
            return verified;
        }

        public void setVerified(boolean verified) {
            this.verified = verified;
        }

    }

}
