package com.garleza.app.goute.entity.Param;

/**
 * Time line search: keyword and tagCode are query values, body is the paging body.
 */
public class TimeLineSearchParam<T> {
    private String keyword;
    private String tagCode;
    private T body;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getTagCode() {
        return tagCode;
    }

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }
}
