/*
 * Bundles paging options: a main and a sub channel id, a sort direction flag, a tag code and a
 * PublicPageBodyParam, all stored and returned unchanged by the accessors.
 */
package com.garleza.app.goute.entity.Param;

public class ArticlePageParam {
    public long getMainChannel() {
        return mainChannel;
    }

    public void setMainChannel(long mainChannel) {
        this.mainChannel = mainChannel;
    }

    public long getSubChannel() {
        return subChannel;
    }

    public void setSubChannel(long subChannel) {
        this.subChannel = subChannel;
    }

    public boolean isAsc() {
        return isAsc;
    }

    public void setAsc(boolean asc) {
        isAsc = asc;
    }

    public String getTagCode() {
        return tagCode;
    }

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }

    /**
     * Both channel ids start at -404 rather than 0 until a setter replaces them; isAsc starts
     * false, while tagCode and bodyParam start null.
     */
    long mainChannel=-404;
    long subChannel=-404;
    boolean isAsc=false;
    String tagCode;

    public PublicPageBodyParam getBodyParam() {
        return bodyParam;
    }

    public void setBodyParam(PublicPageBodyParam bodyParam) {
        this.bodyParam = bodyParam;
    }

    PublicPageBodyParam bodyParam;
}
