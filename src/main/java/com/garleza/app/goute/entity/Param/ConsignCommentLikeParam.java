/*
 * Holds a comment id and a consignment id as two private strings; both start null, and the
 * accessors store and return them without any checking.
 */
package com.garleza.app.goute.entity.Param;

public class ConsignCommentLikeParam {
    private String commentId;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getConsignmentId() {
        return consignmentId;
    }

    public void setConsignmentId(String consignmentId) {
        this.consignmentId = consignmentId;
    }

    private String consignmentId;
}
