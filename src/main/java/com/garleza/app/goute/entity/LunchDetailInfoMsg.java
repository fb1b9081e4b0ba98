/*
 * Describes one product launch as a plain data holder: pricing, timing, channel, status flags,
 * engagement counts, and nested beans for the store and the posting user. Identity is decided only
 * by id through equals and hashCode, so sets and list lookups treat two copies with the same id as
 * one entry even when their other fields differ. The bypass and bypassList nested types are not
 * referenced by any field here; they describe a structure read from the actionMeta text.
 * PublicPageResponseMsg binds the shared page wrapper to this type.
 */
package com.garleza.app.goute.entity;

import java.util.List;

/**
 * 发售信息。mainChannel、subChannel 为所属的一级、二级频道 id；praised 为 1 表示当前用户已点赞；tags 为逗号分隔的标签文本。
 */
public class LunchDetailInfoMsg {

    /**
     * The only field used by equals and hashCode, so changing it on an object already stored in a
     * HashSet or HashMap makes it unreachable there.
     */
    private String id;
    private String productName;
    /**
     * Separate from id: id names this launch record, while this names the launched product.
     */
    private String launchProductId;
    private String imageUrl;
    /**
     * Text rather than a number, shown with priceUnit, so it can hold values the server formats
     * freely.
     */
    private String price;
    private String priceUnit;
    /**
     * Numeric unlike price, so it is the field to use for arithmetic or sorting.
     */
    private double priceSpread;
    /**
     * Time values here are strings and are not parsed by this class.
     */
    private String startTime;
    private String createTime;
    private String updateTime;
    private String launchType;
    private String sellDescription;
    private String channelDescription;
    /**
     * One comma-separated string; split it on commas to get individual tags, and expect null or
     * empty when there are none.
     */
    private String tags;
    /**
     * Numeric channel ids pair with mainChannelName and subChannelName below; both ids default to
     * 0 when absent.
     */
    private int mainChannel;
    private int subChannel;
    private String mainChannelName;
    private String subChannelName;
    /**
     * Read together with actionMeta, which may carry JSON that parses into bypassList.
     */
    private String actionUrl;
    /**
     * Plain text in this class; when it holds JSON it is parsed into bypassList, whose list of
     * bypass entries pairs sizes with purchase addresses.
     */
    private String actionMeta;
    private boolean act;
    /**
     * Boolean flags all default to false when the source has no value for them.
     */
    private boolean sByPass;
    private boolean smsService;
    private boolean buHuo;
    private boolean soldOut;
    /**
     * Int rather than boolean, so test for 1 exactly; any other value, including the default 0,
     * means not praised.
     */
    private int praised;
    /**
     * Separate from praised; changing one does not update the other.
     */
    private int praiseCount;
    private int commentCount;
    /**
     * May be null; the nested type carries only an image address.
     */
    private StoreBean store;
    /**
     * May be null when no user posted this launch, so check before reading its fields.
     */
    private UserRelateBean userRelate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getLaunchProductId() {
        return launchProductId;
    }

    public void setLaunchProductId(String launchProductId) {
        this.launchProductId = launchProductId;
    }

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

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public double getPriceSpread() {
        return priceSpread;
    }

    public void setPriceSpread(double priceSpread) {
        this.priceSpread = priceSpread;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getLaunchType() {
        return launchType;
    }

    public void setLaunchType(String launchType) {
        this.launchType = launchType;
    }

    public String getSellDescription() {
        return sellDescription;
    }

    public void setSellDescription(String sellDescription) {
        this.sellDescription = sellDescription;
    }

    public String getChannelDescription() {
        return channelDescription;
    }

    public void setChannelDescription(String channelDescription) {
        this.channelDescription = channelDescription;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getMainChannel() {
        return mainChannel;
    }

    public void setMainChannel(int mainChannel) {
        this.mainChannel = mainChannel;
    }

    public int getSubChannel() {
        return subChannel;
    }

    public void setSubChannel(int subChannel) {
        this.subChannel = subChannel;
    }

    public String getMainChannelName() {
        return mainChannelName;
    }

    public void setMainChannelName(String mainChannelName) {
        this.mainChannelName = mainChannelName;
    }

    public String getSubChannelName() {
        return subChannelName;
    }

    public void setSubChannelName(String subChannelName) {
        this.subChannelName = subChannelName;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getActionMeta() {
        return actionMeta;
    }

    public void setActionMeta(String actionMeta) {
        this.actionMeta = actionMeta;
    }

    public boolean isAct() {
        return act;
    }

    public void setAct(boolean act) {
        this.act = act;
    }

    public boolean isSByPass() {
        return sByPass;
    }

    public void setSByPass(boolean sByPass) {
        this.sByPass = sByPass;
    }

    public boolean isSmsService() {
        return smsService;
    }

    public void setSmsService(boolean smsService) {
        this.smsService = smsService;
    }

    public boolean isBuHuo() {
        return buHuo;
    }

    public void setBuHuo(boolean buHuo) {
        this.buHuo = buHuo;
    }

    public boolean isSoldOut() {
        return soldOut;
    }

    public void setSoldOut(boolean soldOut) {
        this.soldOut = soldOut;
    }

    public int getPraised() {
        return praised;
    }

    public void setPraised(int praised) {
        this.praised = praised;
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

    public StoreBean getStore() {
        return store;
    }

    public void setStore(StoreBean store) {
        this.store = store;
    }

    public UserRelateBean getUserRelate() {
        return userRelate;
    }

    public void setUserRelate(UserRelateBean userRelate) {
        this.userRelate = userRelate;
    }

    /**
     * 两条发售信息的 id 相同即视为同一条（例如本地保存的提醒列表与新取到的数据比较时）。
     */
    @Override
    public boolean equals(Object o) {
        // The same instance is always equal without comparing fields.
        if (this == o) return true;
        // instanceof accepts subclasses, so a subclass with the same id compares equal.
        if (!(o instanceof LunchDetailInfoMsg)) return false;
        LunchDetailInfoMsg that = (LunchDetailInfoMsg) o;
        // Only id decides equality: two copies of launch "x" with different praiseCount are equal,
        // so contains and remove match either. Two launches with null ids also compare equal.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the hash comes from id alone, and every null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    /**
     * 发售渠道（店铺）。
     */
    public static class StoreBean {

        /**
         * Store logo address; the only store data this model keeps.
         */
        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

    }

    /**
     * 发布（爆料）这条信息的用户。
     */
    public static class UserRelateBean {

        /**
         * Plain fields for the posting user; vip and verified default to false when absent.
         */
        private String userId;
        private String username;
        private String userImage;
        private boolean vip;
        private boolean verified;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUserImage() {
            return userImage;
        }

        public void setUserImage(String userImage) {
            this.userImage = userImage;
        }

        public boolean isVip() {
            return vip;
        }

        public void setVip(boolean vip) {
            this.vip = vip;
        }

        public boolean isVerified() {
            return verified;
        }

        public void setVerified(boolean verified) {
            this.verified = verified;
        }

    }

    /**
     * 一键购买的一个尺码及其购买地址。
     */
    public static class bypass {

        /**
         * Size label shown for one choice; url is where buying that size leads.
         */
        private String size;
        private String url;

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }

    /**
     * actionMeta 为 JSON 时的内容：尺码列表。
     */
    public static class bypassList {

        /**
         * Field and type share the name bypass, which is legal Java because types and fields use
         * separate namespaces; it is null when the JSON has no list.
         */
        private List<bypass> bypass;

        public List<bypass> getBypass() {
            return bypass;
        }

        public void setBypass(List<bypass> bypass) {
            this.bypass = bypass;
        }

    }

    /**
     * 分页响应：list 为当前页（currPage）的数据，totalPage、totalCount 针对全部结果。
     */
    public static class PublicPageResponseMsg extends PageResponseMsg<LunchDetailInfoMsg> {
    }

}
