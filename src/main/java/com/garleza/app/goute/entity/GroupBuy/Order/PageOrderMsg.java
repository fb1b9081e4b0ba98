/*
 * One row of the user's order list, holding a status code, price, specification and product.
 * Identity comes from id alone through equals and hashCode, so collections treat two copies with
 * the same id as one entry. The nested PublicPageResponseMsg binds the shared page wrapper to this
 * type.
 */
package com.garleza.app.goute.entity.GroupBuy.Order;

import com.garleza.app.goute.entity.PageResponseMsg;
import com.garleza.app.goute.entity.GroupBuy.Buy.GroupBuyMsg;
import com.garleza.app.goute.entity.ProductMsg;

/**
 * 我的订单列表中的一条订单。orderStatusCode 为订单状态码（例如 100 未支付、300 已发货）。
 */
public class PageOrderMsg {

    private String id;
    /**
     * Numeric status; it defaults to 0 when never set, which matches none of the codes named in
     * the class comment.
     */
    private int orderStatusCode;
    /**
     * A double, so display code should format it rather than print it raw.
     */
    private double orderPrice;
    private GroupBuyMsg.GroupBuySpecificationListBean groupBuySpecification;
    private ProductMsg product;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOrderStatusCode() {
        return orderStatusCode;
    }

    public void setOrderStatusCode(int orderStatusCode) {
        this.orderStatusCode = orderStatusCode;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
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

    /**
     * 两条订单的 id 相同即视为同一个订单。
     */
    @Override
    public boolean equals(Object o) {
        // The same instance is always equal, without comparing fields.
        if (this == o) return true;
        // instanceof also accepts subclasses, so a subclass instance can compare equal to a plain
        // PageOrderMsg with the same id.
        if (!(o instanceof PageOrderMsg)) return false;
        PageOrderMsg that = (PageOrderMsg) o;
        // Only id is compared: orders with id "a1" but status 100 and 300 count as equal. Two
        // orders with null ids also count as equal.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // Hashes id alone, consistent with equals; every order with a null id lands in the same
        // bucket with hash 0.
        return id != null ? id.hashCode() : 0;
    }

    /**
     * 分页响应：list 为当前页（currPage）的数据，totalPage、totalCount 针对全部结果。
     */
    public static class PublicPageResponseMsg extends PageResponseMsg<PageOrderMsg> {
    }

}
