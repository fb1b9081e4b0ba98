/*
 * Represents one reply. It adds the id and name of the comment being answered, plus four optional
 * ids for the item the reply belongs to, to the shared comment fields. A nested page type binds
 * PageResponseMsg to replies.
 */
package com.garleza.app.goute.entity.CommentMsg;

import com.garleza.app.goute.entity.PageResponseMsg;

/**
 * 回复（二级评论）。relateId 为被回复的评论 id，parentId 为所属一级评论 id，二者都为 0 时是一级评论。
 */
public class PublickReleatedCommentMsg extends PublicCommentMsg {

    /**
     * For a reply to another reply, relateId and the inherited parentId hold different ids, so
     * both are needed to place it in a thread.
     */
    private int relateId;
    private String relateUsername;
    /**
     * The four item ids are independent fields, and nothing here requires exactly one of them to
     * be set.
     */
    private String articleId;
    private String launchId;
    private String productId;
    private String consignmentId;

    public int getRelateId() {
        return relateId;
    }

    public void setRelateId(int relateId) {
        this.relateId = relateId;
    }

    public String getRelateUsername() {
        return relateUsername;
    }

    public void setRelateUsername(String relateUsername) {
        this.relateUsername = relateUsername;
    }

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

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getConsignmentId() {
        return consignmentId;
    }

    public void setConsignmentId(String consignmentId) {
        this.consignmentId = consignmentId;
    }

    /**
     * 分页响应：list 为当前页（currPage）的数据，totalPage、totalCount 针对全部结果。
     */
    public static class PublicPageResponseMsg extends PageResponseMsg<PublickReleatedCommentMsg> {
    }

}
