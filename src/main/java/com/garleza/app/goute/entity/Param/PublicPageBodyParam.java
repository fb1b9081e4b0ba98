package com.garleza.app.goute.entity.Param;

/**
 * Common paging body. All values are strings; null ones are left out, so the server defaults
 * apply.
 */
public class PublicPageBodyParam {
    private String page;
    private String limit;
    private String order;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }
}
