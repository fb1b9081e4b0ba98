/*
 * Parameters of an H5 prepay request: the order to pay and the payment channel as a number.
 */
package com.garleza.app.goute.entity.JsMsg;

/**
 * H5 发起支付（prepay）的参数。channelId 为 1 时微信支付，为 2 时支付宝支付。
 */
public class JsVipPayMsg {

    private String orderId;
    /**
     * Any value other than 1 or 2 matches neither channel, including the default 0 when the field
     * is absent.
     */
    private int channelId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

}
