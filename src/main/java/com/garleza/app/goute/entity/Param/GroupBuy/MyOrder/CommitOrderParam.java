/*
 * Gathers the five string ids needed to commit one order: the order, its type, the address, the
 * chosen group buy specification and the product.
 */
package com.garleza.app.goute.entity.Param.GroupBuy.MyOrder;

/**
 * Order commit fields; every field becomes a query value.
 */
public class CommitOrderParam {
    private String orderId;
    private String orderType;
    /**
     * Every id here is a String, so an unset value is null rather than 0, and whoever turns these
     * into query values has to decide whether to skip a null or send it.
     */
    private String addressId;
    private String groupBuySpecificationId;
    private String productId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getGroupBuySpecificationId() {
        return groupBuySpecificationId;
    }

    public void setGroupBuySpecificationId(String groupBuySpecificationId) {
        this.groupBuySpecificationId = groupBuySpecificationId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
