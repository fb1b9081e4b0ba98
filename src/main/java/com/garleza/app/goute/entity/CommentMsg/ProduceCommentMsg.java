/*
 * Adds the product's id to the shared comment fields. Its nested page type binds PageResponseMsg
 * to this class, so one object holds a page of these comments.
 */
package com.garleza.app.goute.entity.CommentMsg;

import com.garleza.app.goute.entity.PageResponseMsg;

/**
 * 商品的一级评论。
 */
public class ProduceCommentMsg extends PublicCommentMsg {

    private String productId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * 分页响应：list 为当前页（currPage）的数据，totalPage、totalCount 针对全部结果。
     */
    public static class PublicPageResponseMsg extends PageResponseMsg<ProduceCommentMsg> {
    }

}
