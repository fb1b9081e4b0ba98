/*
 * Groups the lists that make up one home data payload: banners, articles, products, comments, menu
 * entries and small banners. Each list has a plain getter and setter and stays null until set, and
 * the getters return the stored lists themselves.
 */
package com.garleza.app.goute.entity;

import com.garleza.app.goute.entity.CommentMsg.HomeCommentMsg;

import java.util.List;

public class HomeMsg {
    /**
     * The fields are package-private, so code in the same package can read or replace them without
     * going through the accessors.
     */
    List<bannerMsg> bannerList;
    List<ArticleMsg> articleList;
    List<ProductMsg> productList;
    List<HomeCommentMsg> commentList;
    List<HomeMenuMsgs> homeMenus;
    List<SmallBannerMsg> smallBanners;

    public List<bannerMsg> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<bannerMsg> bannerList) {
        this.bannerList = bannerList;
    }

    public List<ArticleMsg> getArticleList() {
        return articleList;
    }

    public void setArticleList(List<ArticleMsg> articleList) {
        this.articleList = articleList;
    }

    public List<ProductMsg> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductMsg> productList) {
        this.productList = productList;
    }

    public List<HomeCommentMsg> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<HomeCommentMsg> commentList) {
        this.commentList = commentList;
    }

    public List<HomeMenuMsgs> getHomeMenus() {
        return homeMenus;
    }

    public void setHomeMenus(List<HomeMenuMsgs> homeMenus) {
        this.homeMenus = homeMenus;
    }

    public List<SmallBannerMsg> getSmallBanners() {
        return smallBanners;
    }

    public void setSmallBanners(List<SmallBannerMsg> smallBanners) {
        this.smallBanners = smallBanners;
    }
}
