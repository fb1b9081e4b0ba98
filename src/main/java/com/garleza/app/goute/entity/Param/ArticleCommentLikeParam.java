/*
 * Pairs an article id with a comment id, both strings, so one request names a single comment
 * within its article; neither value is checked.
 */
package com.garleza.app.goute.entity.Param;

/**
 * Identifies one comment inside one article.
 */
public class ArticleCommentLikeParam {
    private String articleId;
    private String commentId;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }
}
