package com.garleza.app.goute.entity.Param.GroupBuy.MyOrder;

/**
 * Order page query. keyword and status are optional filters, t is the paging body.
 */
public class PageOrderParam<T> {
    private String keyword;
    private String status;
    private T t;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public T getT() {
        return t;
    }

    public void setT(T t) {
        this.t = t;
    }
}
