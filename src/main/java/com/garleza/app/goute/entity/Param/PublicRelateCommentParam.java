/*
 * Generic holder for four string ids (product, consignment, article, launch), a long relate id and
 * a body of type T. It has every field of ConsignmentRelateCommentParam plus the product and
 * launch ids, and its accessors only store and return.
 */
package com.garleza.app.goute.entity.Param;

public class PublicRelateCommentParam<T> {

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    String productId;

    public String getConsignmentId() {
        return consignmentId;
    }

    public void setConsignmentId(String consignmentId) {
        this.consignmentId = consignmentId;
    }

    String consignmentId;

    public long getRelateId() {
        return relateId;
    }

    public void setRelateId(long relateId) {
        this.relateId = relateId;
    }

    /**
     * Defaults to 0 when never set, like any long field.
     */
    long relateId;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    String articleId;

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }
    public String getLaunchId() {
        return launchId;
    }

    public void setLaunchId(String launchId) {
        this.launchId = launchId;
    }
    String launchId;
    T body;
}
