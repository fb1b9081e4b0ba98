/*
 * Holds the logged-in user's profile snapshot: VIP and verification flags, an expiration time as
 * text, a UserBean with id, name and avatar, optional share data, and two lists of menu entries
 * and banners. Each nested bean is a plain field holder, and every setter stores the reference it
 * is given, so the lists are shared with the caller. Because Gson binds JSON keys to field names,
 * the field names, not the accessor names, define the stored format.
 */
package com.garleza.app.goute.entity;

import java.util.List;

/**
 * The logged-in user. Stored as JSON by DataManager and read back with Gson.
 */
public class UserInfo {
    /**
     * The JSON key is the field name isVip; the accessor names isIsVip and setIsVip play no part
     * in Gson mapping, so renaming the field would stop earlier stored JSON from filling it.
     */
    private boolean isVip;
    private boolean isVerified;
    /**
     * Stored as the raw string; nothing here parses it or compares it with the current time.
     */
    private String expirationTime;
    /**
     * May be null when absent from the JSON, so callers of nested getters on it need a null check.
     */
    private UserBean user;
    private ShareDataBean shareData;
    /**
     * Both lists stay null when the JSON lacks them; nothing substitutes an empty list.
     */
    private List<UserMenusBean> userMenus;
    private List<UserBannerBean> userBanner;

    public boolean isIsVip() {
        return isVip;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public boolean isIsVerified() {
        return isVerified;
    }

    public void setIsVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public ShareDataBean getShareData() {
        return shareData;
    }

    public void setShareData(ShareDataBean shareData) {
        this.shareData = shareData;
    }

    public List<UserMenusBean> getUserMenus() {
        return userMenus;
    }

    public void setUserMenus(List<UserMenusBean> userMenus) {
        this.userMenus = userMenus;
    }

    public List<UserBannerBean> getUserBanner() {
        return userBanner;
    }

    public void setUserBanner(List<UserBannerBean> userBanner) {
        this.userBanner = userBanner;
    }

    public static class UserBean {
        /**
         * The user id is a String, like the userId in TokensMsg.
         */
        private String id;
        private String username;
        private String imageUrl;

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
    }

    /**
     * Invite-friends share data; null hides the invite menu entry.
     */
    public static class ShareDataBean {
        private String url;
        private String title;
        private String description;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    /**
     * A menu entry; url is a garleza:// action or a web page.
     */
    public static class UserMenusBean {
        private String name;
        private String imageUrl;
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

    /**
     * Its link field is relateUrl, as in bannerMsg, not url as in UserMenusBean, so the JSON key
     * differs between the two kinds of entry.
     */
    public static class UserBannerBean {
        private String description;
        private String imageUrl;
        private String relateUrl;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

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
}
