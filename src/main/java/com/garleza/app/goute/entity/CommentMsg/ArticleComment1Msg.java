/*
 * Adds the owning article's id to the shared comment fields. Its nested page type binds
 * PageResponseMsg to this class, so one object holds a page of these comments.
 */
package com.garleza.app.goute.entity.CommentMsg;

import com.garleza.app.goute.entity.PageResponseMsg;

/**
 * 文章（及问答）的一级评论。
 */
public class ArticleComment1Msg extends PublicCommentMsg {

    private String articleId;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    /**
     * 分页响应：list 为当前页（currPage）的数据，totalPage、totalCount 针对全部结果。
     */
    public static class PublicPageResponseMsg extends PageResponseMsg<ArticleComment1Msg> {
    }

}
