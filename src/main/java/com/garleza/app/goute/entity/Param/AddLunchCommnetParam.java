/*
 * Carries a comment text, a launch id and an int relate id as plain mutable fields with no checks,
 * so each value stays exactly as set and relateId reads 0 until set.
 */
package com.garleza.app.goute.entity.Param;

public class AddLunchCommnetParam {

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    private String comment;

    public String getLaunchId() {
        return launchId;
    }

    public void setLaunchId(String launchId) {
        this.launchId = launchId;
    }

    public int getRelateId() {
        return relateId;
    }

    public void setRelateId(int relateId) {
        this.relateId = relateId;
    }

    private String launchId;
    private int relateId;
}
