package com.garleza.app.goute.entity;

/**
 * A like on one of the user's comments.
 */
public class UserRelatedCommentLikeMsg {
    private String username;
    private String userImage;
    private String createTime;
    private boolean vip;
    private boolean unread;
    private RelateContentBean relateContent;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public RelateContentBean getRelateContent() {
        return relateContent;
    }

    public void setRelateContent(RelateContentBean relateContent) {
        this.relateContent = relateContent;
    }

    /**
     * The commented content. type is "launch", "article", "consignment" or "product".
     */
    public static class RelateContentBean {
        private String id;
        private String type;
        private String imageUrl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    /**
     * Paged response wrapper. list holds the items of currPage, and totalPage and totalCount cover
     * the whole result set.
     */
    public static class PublicPageResponseMsg extends PageResponseMsg<UserRelatedCommentLikeMsg> {
    }
}
