/*
 * Holds the fields shared by every comment class here: ids, author details, text, optional image,
 * creation time, badges, praise state and counts, and a list of replies. Subclasses add the id of
 * the item they belong to. The reply class is itself a PublicCommentMsg, so replies carry the same
 * fields and could hold replies of their own. All members are plain accessors with no validation.
 */
package com.garleza.app.goute.entity.CommentMsg;

import java.util.List;

/**
 * 评论的公共结构（回复 PublickReleatedCommentMsg 也继承它）。praised 为 1 表示当前用户已点赞；relateComment 为一级评论的回复列表。
 */
public class PublicCommentMsg {

    private int id;
    private int parentId;
    private String userId;
    private String username;
    private String userImage;
    private String comment;
    private String commentImageUrl;
    /**
     * The creation time is kept as text and never parsed here.
     */
    private String createTime;
    private boolean vip;
    private boolean verified;
    private int praiseCount;
    /**
     * Stored as an int flag rather than a boolean; only 1 is given a meaning, and other values are
     * not interpreted here.
     */
    private int praised;
    /**
     * Kept separately from relateComment, and nothing here keeps it equal to that list's size.
     */
    private int relateCount;
    private List<PublickReleatedCommentMsg> relateComment;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentImageUrl() {
        return commentImageUrl;
    }

    public void setCommentImageUrl(String commentImageUrl) {
        this.commentImageUrl = commentImageUrl;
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

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getPraised() {
        return praised;
    }

    public void setPraised(int praised) {
        this.praised = praised;
    }

    public int getRelateCount() {
        return relateCount;
    }

    public void setRelateCount(int relateCount) {
        this.relateCount = relateCount;
    }

    /**
     * Returns the stored list itself, which may be null, so callers must check before iterating.
     */
    public List<PublickReleatedCommentMsg> getRelateComment() {
        return relateComment;
    }

    public void setRelateComment(List<PublickReleatedCommentMsg> relateComment) {
        this.relateComment = relateComment;
    }

}
