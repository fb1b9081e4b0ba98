/*
 * Pairs a search keyword with a paging body of any type T; neither is checked, and both are null
 * until set.
 */
package com.garleza.app.goute.entity.ProduceSearch;

/**
 * Product search: keyword plus the paging body t.
 */
public class ProduceSearchParam<T> {
    private String keyword;
    private T t;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public T getT() {
        return t;
    }

    public void setT(T t) {
        this.t = t;
    }
}
