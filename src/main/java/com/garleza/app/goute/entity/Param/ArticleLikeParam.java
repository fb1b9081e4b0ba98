/*
 * Holds a single article id string, null until setArticleId assigns it.
 */
package com.garleza.app.goute.entity.Param;

public class ArticleLikeParam {
    String articleId;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }
}
