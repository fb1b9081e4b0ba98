/*
 * Pairs a consignment id with a PublicPageBodyParam held in bodyParam; both start null, and the
 * accessors store and return them unchanged.
 */
package com.garleza.app.goute.entity.Param;

public class ConsignmentCommnentParam {


    public String getConsignmentId() {
        return consignmentId;
    }

    public void setConsignmentId(String consignmentId) {
        this.consignmentId = consignmentId;
    }

    public PublicPageBodyParam getBodyParam() {
        return bodyParam;
    }

    public void setBodyParam(PublicPageBodyParam bodyParam) {
        this.bodyParam = bodyParam;
    }

    String consignmentId;
    PublicPageBodyParam bodyParam;
}
