/*
 * Holds the three int ids returned for a new comment: its own id, relateId and parentId.
 */
package com.garleza.app.goute.entity;

/**
 * Ids the server assigns to a newly added comment.
 */
public class PublicCommentResult {
    private int id;
    private int relateId;
    /**
     * parentId is a primitive int, so a reply without it yields 0 rather than null.
     */
    private int parentId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRelateId() {
        return relateId;
    }

    public void setRelateId(int relateId) {
        this.relateId = relateId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }
}
