/*
 * Describes one page of consignment listings: the class itself is the page, typed by
 * PageResponseMsg to ListBean. Each ListBean holds one listing with its seller, counts and an
 * optional group of reference prices. MarketPriceListBean holds three MarketPriceBean fields, each
 * with an image URL and a price string. Every type is a plain holder with getters and setters and
 * no logic, so parsing text fields and handling nulls are left to the readers.
 */
package com.garleza.app.goute.entity;

/**
 * 寄卖信息分页：list 为当前页（currPage）的数据，totalPage、totalCount 针对全部结果。
 */
public class ConsignmentInfo extends PageResponseMsg<ConsignmentInfo.ListBean> {
    /**
     * 一条寄卖信息。imageList 是 JSON 数组的文本（例如 ["a.jpg","b.jpg"]），tags 也是文本，由界面自行拆分。
     */
    public static class ListBean {

        private String id;
        private String launchProductId;
        private String title;
        private String description;
        private String imageUrl;
        /**
         * Unlike imageUrl, which holds a single address, this is raw text returned unchanged. An
         * empty or malformed value only shows up where a caller parses it.
         */
        private String imageList;
        private String tags;
        /**
         * Price is text, not a number, so it keeps whatever formatting it arrived with and must be
         * parsed before any comparison or arithmetic.
         */
        private String price;
        private String priceUnit;
        /**
         * False until set.
         */
        private boolean soldout;
        /**
         * Both counts are ints that start at 0 and are never updated here.
         */
        private int praiseCount;
        private int commentCount;
        private String username;
        private String userAvatar;
        private String createTime;
        /**
         * May be null when no reference prices were set, so callers must check it before reading
         * its fields.
         */
        private MarketPriceListBean marketPriceList;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLaunchProductId() {
            return launchProductId;
        }

        public void setLaunchProductId(String launchProductId) {
            this.launchProductId = launchProductId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageList() {
            return imageList;
        }

        public void setImageList(String imageList) {
            this.imageList = imageList;
        }

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPriceUnit() {
            return priceUnit;
        }

        public void setPriceUnit(String priceUnit) {
            this.priceUnit = priceUnit;
        }

        public boolean isSoldout() {
            return soldout;
        }

        public void setSoldout(boolean soldout) {
            this.soldout = soldout;
        }

        public int getPraiseCount() {
            return praiseCount;
        }

        public void setPraiseCount(int praiseCount) {
            this.praiseCount = praiseCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUserAvatar() {
            return userAvatar;
        }

        public void setUserAvatar(String userAvatar) {
            this.userAvatar = userAvatar;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public MarketPriceListBean getMarketPriceList() {
            return marketPriceList;
        }

        public void setMarketPriceList(MarketPriceListBean marketPriceList) {
            this.marketPriceList = marketPriceList;
        }

    }

    /**
     * 其他平台的参考价格。
     */
    public static class MarketPriceListBean {

        /**
         * The three entries are independent, and any one of them may be null while the others are
         * set.
         */
        private MarketPriceBean du;
        private MarketPriceBean nice;
        private MarketPriceBean nike;

        public MarketPriceBean getDu() {
            return du;
        }

        public void setDu(MarketPriceBean du) {
            this.du = du;
        }

        public MarketPriceBean getNice() {
            return nice;
        }

        public void setNice(MarketPriceBean nice) {
            this.nice = nice;
        }

        public MarketPriceBean getNike() {
            return nike;
        }

        public void setNike(MarketPriceBean nike) {
            this.nike = nike;
        }

    }

    /**
     * 单个平台的参考价格：图标与价格文本。
     */
    public static class MarketPriceBean {

        private String imageUrl;
        /**
         * Price text as given; unlike ListBean, there is no separate unit field here.
         */
        private String price;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

    }

}
