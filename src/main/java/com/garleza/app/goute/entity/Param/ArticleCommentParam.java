/*
 * Pairs an article id with a PublicPageBodyParam; both fields start null and are only read and
 * written through the accessors, with no validation.
 */
package com.garleza.app.goute.entity.Param;

public class ArticleCommentParam {
    String articleId;
    PublicPageBodyParam bodyParam;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public PublicPageBodyParam getBodyParam() {
        return bodyParam;
    }

    public void setBodyParam(PublicPageBodyParam bodyParam) {
        this.bodyParam = bodyParam;
    }
}
