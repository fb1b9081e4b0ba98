/*
 * Describes a like on a comment: the liker's name and avatar, the time as text, VIP and unread
 * flags, and the liked content. It reuses UserRelatedCommentMsg.RelateContentBean, so both message
 * kinds share one content shape, and any change to that bean affects both.
 */
package com.garleza.app.goute.entity;

/**
 * A like on one of the user's comments.
 */
public class UserRelatedCommentLikeMsg {
    private String username;
    private String userImage;
    private String createTime;
    /**
     * Primitive booleans, so both flags read false when never set.
     */
    private boolean vip;
    /**
     * Named unread here but unRead in UserRelatedCommentMsg, so any mapping by field name uses
     * different keys for the two classes.
     */
    private boolean unread;
    private UserRelatedCommentMsg.RelateContentBean relateContent;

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

    public UserRelatedCommentMsg.RelateContentBean getRelateContent() {
        return relateContent;
    }

    public void setRelateContent(UserRelatedCommentMsg.RelateContentBean relateContent) {
        this.relateContent = relateContent;
    }

    /**
     * Paged response wrapper. list holds the items of currPage, and totalPage and totalCount cover
     * the whole result set.
     */
    public static class PublicPageResponseMsg extends PageResponseMsg<UserRelatedCommentLikeMsg> {
    }
}
