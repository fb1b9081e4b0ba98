/*
 * Holds one notice as plain fields with getters and setters and no logic. The nested page class
 * fixes the element type for a page of notices.
 */
package com.garleza.app.goute.entity;

/**
 * A system notice. unread drives the message-center dot.
 */
public class UserNoticeMsg {
    private String title;
    private String content;
    private String createTime;
    /**
     * A boolean field starts as false, so a notice that never has this set counts as read.
     */
    private boolean unread;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    /**
     * Fixes PageResponseMsg's type argument to UserNoticeMsg, which stays readable through
     * reflection despite erasure.
     */
    public static class PublicPageResponseMsg extends PageResponseMsg<UserNoticeMsg> {
    }
}
