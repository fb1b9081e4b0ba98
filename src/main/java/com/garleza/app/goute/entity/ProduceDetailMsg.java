/*
 * Holds the detail of one product as read from a reply, with price and priceSpread as doubles and
 * the other fields as strings.
 */
package com.garleza.app.goute.entity;

/**
 * Product detail. priceSpread is compared with 0 and 300 to pick the profit icon.
 */
public class ProduceDetailMsg {
    private String id;
    private String launchProductId;
    private String name;
    private String imageUrl;
    private double price;
    /**
     * price carries no unit and priceUnit holds it apart, so both must be read together to show an
     * amount.
     */
    private String priceUnit;
    /**
     * Because priceSpread is a double, a value such as 299.999 still counts as below 300 in the
     * comparison the class note describes; an unset value is 0.0.
     */
    private double priceSpread;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLaunchProductId() {
        return launchProductId;
    }

    public void setLaunchProductId(String launchProductId) {
        this.launchProductId = launchProductId;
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

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public double getPriceSpread() {
        return priceSpread;
    }

    public void setPriceSpread(double priceSpread) {
        this.priceSpread = priceSpread;
    }
}
