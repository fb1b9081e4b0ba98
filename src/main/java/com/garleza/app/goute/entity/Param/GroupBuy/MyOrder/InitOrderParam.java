/*
 * Holds three strings, an order type, a group-buy specification id and a product id; each starts
 * null and is stored and returned unchanged, so any check on the combination is left to the
 * reader.
 */
package com.garleza.app.goute.entity.Param.GroupBuy.MyOrder;

public class InitOrderParam {
    String orderType;

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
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

    String groupBuySpecificationId;
    String productId;
}
