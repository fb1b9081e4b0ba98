/*
 * Names one order to cancel by its id and type. Both are unchecked strings in a plain bean and
 * stay null until set.
 */
package com.garleza.app.goute.entity.Param.GroupBuy.MyOrder;

/**
 * Order to cancel.
 */
public class CancelOrderparam {
    private String orderId;
    private String orderType;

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
}
