/*
 * Pairs a product id with a value of caller-chosen type T stored in the field t; both start null.
 */
package com.garleza.app.goute.entity.Param;

public class ProduceCommentParam<T> {
    String productId;
    T t;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public T getT() {
        return t;
    }

    public void setT(T t) {
        this.t = t;
    }
}
