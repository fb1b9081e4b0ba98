/*
 * Holds one page of a paged server reply as a plain bean with a type parameter for the item type.
 * A subclass that fixes T, such as the nested PublicPageResponseMsg classes, keeps that item type
 * visible to reflection at runtime, so a reply can be parsed into one concrete class.
 */
package com.garleza.app.goute.entity;

import java.util.List;

/**
 * 分页响应：list 为当前页（currPage）的数据，totalPage、totalCount 针对全部结果。
 * 各实体的 PublicPageResponseMsg 以自己的条目类型继承它。
 */
public class PageResponseMsg<T> {

    private int totalCount;
    private int pageSize;
    private int totalPage;
    private int currPage;
    /**
     * Stays null until set, so a caller must check it before iterating over the page.
     */
    private List<T> list;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getCurrPage() {
        return currPage;
    }

    public void setCurrPage(int currPage) {
        this.currPage = currPage;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
