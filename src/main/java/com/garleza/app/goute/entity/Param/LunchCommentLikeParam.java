/*
 * Holds a comment id and a launch id as two private strings; both start null and the accessors
 * store and return them without checks.
 */
package com.garleza.app.goute.entity.Param;

public class LunchCommentLikeParam {
    private String commentId;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getLaunchId() {
        return launchId;
    }

    public void setLaunchId(String launchId) {
        this.launchId = launchId;
    }

    private String launchId;
}
