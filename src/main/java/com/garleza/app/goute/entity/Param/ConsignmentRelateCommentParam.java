/*
 * Generic holder for a consignment id, an article id, a long relate id and a body of caller-chosen
 * type T; the accessors only store and return, relateId defaults to 0 and the rest to null.
 */
package com.garleza.app.goute.entity.Param;

public class ConsignmentRelateCommentParam<T> {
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

    /**
     * T is unbounded, so body may hold any object, and raw use of the class treats it as Object.
     */
    T body;
}
