/*
 * Holds one product entry for a list: a name, an image, a price spread and two counts.
 */
package com.garleza.app.goute.entity;

/**
 * A hot product shown on the home page.
 */
public class ProductMsg {
    private String id;
    private String name;
    private String imageUrl;
    /**
     * priceSpread is a double, so fractional spreads are kept and an unset value is 0.0.
     */
    private double priceSpread;
    /**
     * Both counts are ints that start at 0, so a reply that leaves them out cannot be told apart
     * from real zeros.
     */
    private int launchCount;
    private int noLaunchCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public double getPriceSpread() {
        return priceSpread;
    }

    public void setPriceSpread(double priceSpread) {
        this.priceSpread = priceSpread;
    }

    public int getLaunchCount() {
        return launchCount;
    }

    public void setLaunchCount(int launchCount) {
        this.launchCount = launchCount;
    }

    public int getNoLaunchCount() {
        return noLaunchCount;
    }

    public void setNoLaunchCount(int noLaunchCount) {
        this.noLaunchCount = noLaunchCount;
    }
}
