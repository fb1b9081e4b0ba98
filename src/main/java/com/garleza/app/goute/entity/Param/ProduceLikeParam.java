package com.garleza.app.goute.entity.Param;

/**
 * Carries only the productId to like.
 */
public class ProduceLikeParam {
    private String productId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
