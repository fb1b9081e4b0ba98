/*
 * Plain data holder for one order as the detail view sees it. It combines the order's own fields
 * with nested objects for the delivery address, the chosen group-buy specification, the product
 * and the shipping data. The specification reuses the nested type from GroupBuyMsg and the address
 * reuses AddressMsg, so this class shares its shape with the list and address models. It has no
 * logic, and every object field stays null until it is set.
 */
package com.garleza.app.goute.entity.GroupBuy.Order;

import com.garleza.app.goute.entity.GroupBuy.Address.AddressMsg;
import com.garleza.app.goute.entity.GroupBuy.Buy.GroupBuyMsg;
import com.garleza.app.goute.entity.ProductMsg;

/**
 * 订单详情。orderStatusValue 为状态文本，shippingData 只在发货后才有。
 */
public class OrderDetailMsg {

    /**
     * Order id, matching the id in PageOrderMsg and CommintOrderMsg for the same order.
     */
    private String id;
    /**
     * Order number shown to the user, distinct from id.
     */
    private String orderSn;
    /**
     * Numeric status that code can branch on; it defaults to 0 when never set.
     */
    private int orderStatusCode;
    /**
     * Text for the same status as orderStatusCode, meant for display, so the two should be read
     * together.
     */
    private String orderStatusValue;
    /**
     * Held as a double, so summing or comparing amounts can carry binary rounding error; format it
     * before display.
     */
    private double orderPrice;
    private String mobile;
    private String createTime;
    /**
     * The address attached to this order; it may differ from the user's current default address.
     */
    private AddressMsg addressData;
    /**
     * Same nested type that GroupBuyMsg uses for a specification, so a change to that type changes
     * this field too.
     */
    private GroupBuyMsg.GroupBuySpecificationListBean groupBuySpecification;
    private ProductMsg product;
    /**
     * Null until shipping data is set, so check for null before reading shippingNo or shippingUrl.
     */
    private ShippingDataBean shippingData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public int getOrderStatusCode() {
        return orderStatusCode;
    }

    public void setOrderStatusCode(int orderStatusCode) {
        this.orderStatusCode = orderStatusCode;
    }

    public String getOrderStatusValue() {
        return orderStatusValue;
    }

    public void setOrderStatusValue(String orderStatusValue) {
        this.orderStatusValue = orderStatusValue;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public AddressMsg getAddressData() {
        return addressData;
    }

    public void setAddressData(AddressMsg addressData) {
        this.addressData = addressData;
    }

    public GroupBuyMsg.GroupBuySpecificationListBean getGroupBuySpecification() {
        return groupBuySpecification;
    }

    public void setGroupBuySpecification(GroupBuyMsg.GroupBuySpecificationListBean groupBuySpecification) {
        this.groupBuySpecification = groupBuySpecification;
    }

    public ProductMsg getProduct() {
        return product;
    }

    public void setProduct(ProductMsg product) {
        this.product = product;
    }

    public ShippingDataBean getShippingData() {
        return shippingData;
    }

    public void setShippingData(ShippingDataBean shippingData) {
        this.shippingData = shippingData;
    }

    /**
     * 物流信息：运单号与查询物流的网页地址。
     */
    public static class ShippingDataBean {

        /**
         * Waybill number; shippingUrl below is the page that shows its tracking.
         */
        private String shippingNo;
        private String shippingUrl;

        public String getShippingNo() {
            return shippingNo;
        }

        public void setShippingNo(String shippingNo) {
            this.shippingNo = shippingNo;
        }

        public String getShippingUrl() {
            return shippingUrl;
        }

        public void setShippingUrl(String shippingUrl) {
            this.shippingUrl = shippingUrl;
        }

    }

}
