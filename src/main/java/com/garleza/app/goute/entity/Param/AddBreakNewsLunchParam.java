/*
 * Carries the fields of one launch submission as a plain bean that setters fill and getters read,
 * with no checks or defaults of its own. Unset fields keep Java defaults: null strings, a price of
 * 0.0 and channels of 0.
 */
package com.garleza.app.goute.entity.Param;

/**
 * Body of a launch break-news submission.
 */
public class AddBreakNewsLunchParam {
    private String actionUrl;
    private String imageUrl;
    private String launchDetail;
    private String launchProductId;
    /**
     * price is a double, so a decimal amount is held as a binary approximation; for example, 0.1 +
     * 0.2 gives 0.30000000000000004.
     */
    private double price;
    private String productName;
    /**
     * startTime is kept as an unparsed string, so its format is whatever the caller sets.
     */
    private String startTime;
    /**
     * The channels default to 0 here, unlike LunchPageParam where they start at -404; an unset
     * channel in this class stays 0.
     */
    private long mainChannel;
    private long subChannel;

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLaunchDetail() {
        return launchDetail;
    }

    public void setLaunchDetail(String launchDetail) {
        this.launchDetail = launchDetail;
    }

    public String getLaunchProductId() {
        return launchProductId;
    }

    public void setLaunchProductId(String launchProductId) {
        this.launchProductId = launchProductId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public long getMainChannel() {
        return mainChannel;
    }

    public void setMainChannel(long mainChannel) {
        this.mainChannel = mainChannel;
    }

    public long getSubChannel() {
        return subChannel;
    }

    public void setSubChannel(long subChannel) {
        this.subChannel = subChannel;
    }
}
