/*
 * Adds a launchId to the shared comment fields of PublicCommentMsg, so a top-level comment records
 * the launch it belongs to.
 */
package com.garleza.app.goute.entity;

import com.garleza.app.goute.entity.CommentMsg.PublicCommentMsg;

/**
 * 发售信息的一级评论。
 */
public class LunchDetailCommentMsg extends PublicCommentMsg {

    /**
     * Id of the launch this comment belongs to, compared with LunchDetailInfoMsg.id.
     */
    private String launchId;

    public String getLaunchId() {
        return launchId;
    }

    public void setLaunchId(String launchId) {
        this.launchId = launchId;
    }

    /**
     * 分页响应：list 为当前页（currPage）的数据，totalPage、totalCount 针对全部结果。
     */
    public static class PublicPageResponseMsg extends PageResponseMsg<LunchDetailCommentMsg> {
    }

}
