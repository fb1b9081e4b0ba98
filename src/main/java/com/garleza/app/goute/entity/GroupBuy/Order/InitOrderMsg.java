/*
 * Holds the single order id that order initialisation returns and that the commit step takes as
 * input.
 */
package com.garleza.app.goute.entity.GroupBuy.Order;

/**
 * 初始化订单的结果，orderId 用于随后的提交订单。
 */
public class InitOrderMsg {

    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

}
