/*
 * Holds a single consignment id string, null until setConsignmentId assigns it.
 */
package com.garleza.app.goute.entity.Param;

public class ConsignmentLikeParam {
    String consignmentId;

    public String getConsignmentId() {
        return consignmentId;
    }

    public void setConsignmentId(String consignmentId) {
        this.consignmentId = consignmentId;
    }
}
