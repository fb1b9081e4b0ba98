/*
 * Carries the arguments of a calendar-alert request from an H5 page as plain fields. method
 * chooses the operation, and launchId with launchData identify the launch it acts on.
 */
package com.garleza.app.goute.entity;

/**
 * H5 的日历提醒（launchAlert）参数。method 为 isAdded、add 或 cancel；launchData 为相关的发售信息。
 */
public class H5LaunchAlertMsg {

    private String method;
    private String launchId;
    /**
     * The full launch object, so an alert can be added without fetching it again; it may be null
     * for a check or cancel.
     */
    private LunchDetailInfoMsg launchData;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getLaunchId() {
        return launchId;
    }

    public void setLaunchId(String launchId) {
        this.launchId = launchId;
    }

    public LunchDetailInfoMsg getLaunchData() {
        return launchData;
    }

    public void setLaunchData(LunchDetailInfoMsg launchData) {
        this.launchData = launchData;
    }

}
