/*
 * Holds one Q&A post from a reply, with its counts, its images and an embedded asking user, and
 * nests the page type for lists of posts. The nested PublicPageResponseMsg fixes PageResponseMsg
 * to QAmsg, so a page reply parses into one concrete class whose list items are QAmsg objects.
 * Code that reads this post must handle the defaults: counts of 0, and a null user or image list
 * when a reply leaves them out.
 */
package com.garleza.app.goute.entity;

import java.util.List;

/**
 * One Q&A post. praised is 1 when the current user liked it.
 */
public class QAmsg {
    private String id;
    private String title;
    private String subTitle;
    private String publishTime;
    private int praiseCount;
    private int commentCount;
    /**
     * praised is an int rather than a boolean, so the test matters: a value such as 2 reads as not
     * liked under a == 1 check but as liked under a != 0 check.
     */
    private int praised;
    /**
     * Stays null unless set, so check it before reading its size.
     */
    private List<String> imageList;
    /**
     * The user is a nested bean and can be null, so check it before reading its name or image.
     */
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

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getPraised() {
        return praised;
    }

    public void setPraised(int praised) {
        this.praised = praised;
    }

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
     * The asking user.
     */
    public static class UserBean {
        private String id;
        private String username;
        private String imageUrl;
        /**
         * vip and verified are plain booleans, so both default to false when absent.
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

    /**
     * Paged response wrapper. list holds the items of currPage, and totalPage and totalCount cover
     * the whole result set.
     */
    public static class PublicPageResponseMsg extends PageResponseMsg<QAmsg> {
    }
}
