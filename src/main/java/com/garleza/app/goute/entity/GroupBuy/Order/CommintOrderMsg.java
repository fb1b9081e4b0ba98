/*
 * Holds one string id as the whole result of committing an order, with no other state.
 */
package com.garleza.app.goute.entity.GroupBuy.Order;

/**
 * 提交订单的结果，id 为订单 id，用于支付和查看订单详情。
 */
public class CommintOrderMsg {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
