/*
 * Pairs a consignment id with a PublicPageBodyParam held in pageBodyParam; both start null and
 * pass through the accessors unchanged, with no validation of either value.
 */
package com.garleza.app.goute.entity.Param;

public class ConsignDetailsParam {

    public String getConsignmentId() {
        return consignmentId;
    }

    public void setConsignmentId(String consignmentId) {
        this.consignmentId = consignmentId;
    }

    public PublicPageBodyParam getPageBodyParam() {
        return pageBodyParam;
    }

    public void setPageBodyParam(PublicPageBodyParam pageBodyParam) {
        this.pageBodyParam = pageBodyParam;
    }

    String consignmentId;
    PublicPageBodyParam pageBodyParam;

}
