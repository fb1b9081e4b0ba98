/*
 * Adds the consignment item's id to the shared comment fields. Its nested page type binds this
 * package's PageResponseMsg to this comment class.
 */
package com.garleza.app.goute.entity;

import com.garleza.app.goute.entity.CommentMsg.PublicCommentMsg;

/**
 * 寄卖商品的一级评论。
 */
public class ConsignCommentMsg extends PublicCommentMsg {

    private String consignmentId;

    public String getConsignmentId() {
        return consignmentId;
    }

    public void setConsignmentId(String consignmentId) {
        this.consignmentId = consignmentId;
    }

    /**
     * 分页响应：list 为当前页（currPage）的数据，totalPage、totalCount 针对全部结果。
     */
    public static class PublicPageResponseMsg extends PageResponseMsg<ConsignCommentMsg> {
    }

}
