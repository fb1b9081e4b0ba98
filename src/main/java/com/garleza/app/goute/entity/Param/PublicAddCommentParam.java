/*
 * Collects a comment text, an image url, two int ids named parentId and relateId, and four string
 * ids for an article, a product, a consignment and a launch. Nothing links the four string ids to
 * each other; each is null until set, and the accessors only store and return values.
 */
package com.garleza.app.goute.entity.Param;

public class PublicAddCommentParam {
    private String articleId;
    private String productId;
    /**
     * parentId and relateId are primitive ints, so an unset value reads as 0 rather than null and
     * cannot be told apart from an explicit 0.
     */
    private int parentId;
    private String commentImageUrl;

    public String getCommentImageUrl() {
        return commentImageUrl;
    }

    public void setCommentImageUrl(String commentImageUrl) {
        this.commentImageUrl = commentImageUrl;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getConsignmentId() {
        return consignmentId;
    }

    public void setConsignmentId(String consignmentId) {
        this.consignmentId = consignmentId;
    }

    private String comment;

    public int getRelateId() {
        return relateId;
    }

    public void setRelateId(int relateId) {
        this.relateId = relateId;
    }

    private String consignmentId;
    /**
     * relateId is an int here, whereas PublicRelateCommentParam keeps its relateId as a long, so
     * values copied between the two must fit in an int.
     */
    private int relateId;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getLaunchId() {
        return launchId;
    }

    public void setLaunchId(String launchId) {
        this.launchId = launchId;
    }

    private String launchId;
    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }
}
