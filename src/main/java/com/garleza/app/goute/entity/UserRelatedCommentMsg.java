/*
 * Describes a reply to the user's comment: the replier's name and avatar, the time as text, the
 * reply text, a related title, two numeric ids, VIP and unread flags, and a RelateContentBean for
 * the commented item. RelateContentBean is also used by UserRelatedCommentLikeMsg, and
 * PublicPageResponseMsg names the paged form of this type. Accessors store and return values
 * unchanged.
 */
package com.garleza.app.goute.entity;

/**
 * A reply to one of the user's comments. unRead drives the message-center dot.
 */
public class UserRelatedCommentMsg {
    private String username;
    private String userImage;
    private String createTime;
    private String comment;
    /**
     * The title is held directly here while relateContent carries the id, type and image, so a
     * title can be present even when relateContent is null.
     */
    private String relateTitle;
    /**
     * relateId and parentId are 32-bit ints, whereas RelateContentBean.id is a String; values
     * beyond int range cannot be held here.
     */
    private int relateId;
    private int parentId;
    private boolean vip;
    /**
     * Spelled unRead, unlike unread in UserNoticeMsg and UserRelatedCommentLikeMsg, so mapping by
     * field name reads a different key.
     */
    private boolean unRead;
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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getRelateTitle() {
        return relateTitle;
    }

    public void setRelateTitle(String relateTitle) {
        this.relateTitle = relateTitle;
    }

    public int getRelateId() {
        return relateId;
    }

    public void setRelateId(int relateId) {
        this.relateId = relateId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isUnRead() {
        return unRead;
    }

    public void setUnRead(boolean unRead) {
        this.unRead = unRead;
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
        /**
         * Kept as a String, separate from the int relateId; nothing here checks that the two
         * agree.
         */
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
    public static class PublicPageResponseMsg extends PageResponseMsg<UserRelatedCommentMsg> {
    }
}
