/*
 * Adds three strings to the shared comment fields that tie a comment to the item it belongs to.
 * The class only stores them and attaches no meaning to commentType values.
 */
package com.garleza.app.goute.entity.CommentMsg;

/**
 * 首页展示的评论。commentType 决定跳转的详情页，commentTypeId 为其 id。
 */
public class HomeCommentMsg extends PublicCommentMsg {

    private String commentType;
    private String commentTypeId;
    /**
     * Stored as given; no getter here substitutes a value when it is null.
     */
    private String relateTitle;

    public String getCommentType() {
        return commentType;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public String getCommentTypeId() {
        return commentTypeId;
    }

    public void setCommentTypeId(String commentTypeId) {
        this.commentTypeId = commentTypeId;
    }

    public String getRelateTitle() {
        return relateTitle;
    }

    public void setRelateTitle(String relateTitle) {
        this.relateTitle = relateTitle;
    }

}
