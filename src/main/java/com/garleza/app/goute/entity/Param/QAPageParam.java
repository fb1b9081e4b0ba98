/*
 * Holds a tag code, a sort direction flag and a body of type T; isAsc defaults to false, the other
 * two to null, and the accessors do no checks.
 */
package com.garleza.app.goute.entity.Param;

public class QAPageParam<T> {

    public String getTagCode() {
        return tagCode;
    }

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }

    String tagCode;

    public boolean isAsc() {
        return isAsc;
    }

    public void setAsc(boolean asc) {
        isAsc = asc;
    }

    boolean isAsc;

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }

    T body;
}
