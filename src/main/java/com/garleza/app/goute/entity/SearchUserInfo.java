/*
 * Holds another user's profile from a reply in four parts: a vip flag, the basic user record, its
 * meta data and its WeChat data. Each of user, userMeta and wxUser is a nested bean that is null
 * when not set, so a caller must check each one before reading it.
 */
package com.garleza.app.goute.entity;

/**
 * Public profile of another user.
 */
public class SearchUserInfo {
    private boolean isVip;
    private UserBean user;
    private UserMetaBean userMeta;
    private WxUserBean wxUser;

    /**
     * The getter is named isIsVip because the field is called isVip and the usual is prefix for
     * booleans is added on top of that name.
     */
    public boolean isIsVip() {
        return isVip;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public UserMetaBean getUserMeta() {
        return userMeta;
    }

    public void setUserMeta(UserMetaBean userMeta) {
        this.userMeta = userMeta;
    }

    public WxUserBean getWxUser() {
        return wxUser;
    }

    public void setWxUser(WxUserBean wxUser) {
        this.wxUser = wxUser;
    }

    /**
     * A smaller user record than QAmsg.UserBean: it holds no vip or verified flags, which sit in
     * isVip and userMeta instead.
     */
    public static class UserBean {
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

    public static class UserMetaBean {
        private boolean verified;
        /**
         * verificationInfo is a separate string, so it may be set while verified is false; nothing
         * here ties the two together.
         */
        private String verificationInfo;

        public boolean isVerified() {
            return verified;
        }

        public void setVerified(boolean verified) {
            this.verified = verified;
        }

        public String getVerificationInfo() {
            return verificationInfo;
        }

        public void setVerificationInfo(String verificationInfo) {
            this.verificationInfo = verificationInfo;
        }
    }

    /**
     * WeChat data; sex is "MALE" for men.
     */
    public static class WxUserBean {
        /**
         * sex is kept as a string rather than an enum, so unknown values and null pass through
         * unchanged.
         */
        private String sex;
        private String city;

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }
}
