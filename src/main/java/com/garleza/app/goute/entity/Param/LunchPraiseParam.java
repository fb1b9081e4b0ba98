package com.garleza.app.goute.entity.Param;

/**
 * Carries only the launchId to like.
 */
public class LunchPraiseParam {
    private String launchId;

    public String getLaunchId() {
        return launchId;
    }

    public void setLaunchId(String launchId) {
        this.launchId = launchId;
    }
}
