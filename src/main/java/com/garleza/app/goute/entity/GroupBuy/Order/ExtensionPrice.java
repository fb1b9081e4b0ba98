/*
 * Plain holder for one extra charge on a group-buy specification: its name, description and price.
 */
package com.garleza.app.goute.entity.GroupBuy.Order;

/**
 * 团购规格的附加费用：名称、说明和价格文本（可为空）。
 */
public class ExtensionPrice {

    private String name;
    private String description;
    /**
     * Kept as text rather than a number, so callers must check for null or empty before parsing it
     * as an amount.
     */
    private String price;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

}
