/*
 * Pairs a product id with a comment id, both strings, so one request names a single comment within
 * its product; neither value is checked.
 */
package com.garleza.app.goute.entity.Param;

/**
 * Identifies one comment inside one product.
 */
public class ProduceCommentLikeParam {
    private String productId;
    private String commentId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }
}
