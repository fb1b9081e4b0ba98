package com.garleza.app.goute.entity.Param.GroupBuy.Buy;

/**
 * Group buy page query; isEnd picks ended or running group buys, t is the paging body.
 */
public class PageGroupBuyParam<T> {
    private boolean isEnd;
    private T t;

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public T getT() {
        return t;
    }

    public void setT(T t) {
        this.t = t;
    }
}
