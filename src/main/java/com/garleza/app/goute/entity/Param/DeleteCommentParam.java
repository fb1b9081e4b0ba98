/*
 * Holds the two values of a comment delete request as a plain bean.
 */
package com.garleza.app.goute.entity.Param;

/**
 * type and commentId go into the delete path api/comment/{type}/{commentId}.
 */
public class DeleteCommentParam {
    private String type;
    /**
     * commentId is a primitive long, so an unset id is 0 rather than null.
     */
    private long commentId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }
}
