/*
 * Models a group-buy offer and derives two things from its specification list: a price range, and
 * a split of the specs into those flagged as packages and the rest. The four lazy getters for
 * maximum price, minimum price, sizes and packages share one loop body. Whichever getter runs
 * first walks groupBuySpecificationList, fills minPrice and maxPrice, and sorts each spec into
 * packges or sizes, so later calls mostly return the stored fields. A zero price or a null list
 * means that value has not been derived yet. A static nested class wraps one page of offers, and
 * an inner class describes a single specification.
 */
package com.garleza.app.goute.entity.GroupBuy.Buy;

import com.google.gson.annotations.SerializedName;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.GroupBuy.Order.ExtensionPrice;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：团购的数据结构
 */

public class GroupBuyMsg {

    private String id;
    private String productId;
    private String launchProductId;
    private int count;
    private String title;
    private String description;
    private String imageUrl;
    private String size;
    private double price;
    private String priceUnit;
    private double marketPrice;
    private String marketPriceUnit;
    private String createTime;
    private String startTime;
    private String originator;
    private boolean end;
    /**
     * Source for every derived value below. Each lazy getter reads it through
     * getGroupBuySpecificationList, so replacing it after a getter has run leaves the stored range
     * and sub-lists describing the old list.
     */
    private List<GroupBuySpecificationListBean> groupBuySpecificationList;
    private List<String> imageList;
    /**
     * Specs without the package flag, built lazily. Null until a getter walks the spec list, and
     * it stays null when every spec is a package.
     */
    private List<GroupBuySpecificationListBean> sizes;
    /**
     * Specs whose package flag is set, filled by the same walk that fills sizes. Null means the
     * walk has not added any package spec yet.
     */
    private List<GroupBuySpecificationListBean> packges;
    /**
     * Zero is the not-yet-computed marker for both bounds, and each getter tests it before doing
     * any work.
     */
    private double minPrice;
    private double maxPrice;

    /**
     * Returns the highest price across specs, computing it on first use. Example: spec A (price
     * 100, VIP 80, not a package), then spec B (price 150, VIP 120, package). After A, min is 80
     * and max is 100. B's list price then raises max to 150, and min stays 80. sizes becomes [A]
     * and packges becomes [B].
     */
    public double getMaxPrice() {
        if (maxPrice == 0) {
            logUntil.i("执行了");
            if (!ListUntil.IsEmpty(getGroupBuySpecificationList())) {
                for (int i = 0; i < getGroupBuySpecificationList().size(); i++) {
                    GroupBuySpecificationListBean buySpecification = getGroupBuySpecificationList().get(i);
                    // Any bound still at zero is seeded from the current spec: min from its VIP
                    // price, max from its list price. After that, specs move the bounds only
                    // through the comparisons below.
                    if (minPrice == 0) {
                        minPrice = buySpecification.getVipPrice();
                    }
                    if (maxPrice == 0) {
                        maxPrice = buySpecification.getPrice();
                    }
                    // The minimum and the maximum each have their own else-if chain, so at most one
                    // adjustment to each applies per spec. For example, a single spec with price 100 and VIP price 80 gives min
                    // 80 and max 100.
                    if (minPrice > buySpecification.getPrice()) {
                        minPrice = buySpecification.getPrice();
                    } else if (minPrice > buySpecification.getVipPrice()) {
                        minPrice = buySpecification.getVipPrice();
                    }
                    if (maxPrice < buySpecification.getPrice()) {
                        maxPrice = buySpecification.getPrice();
                    } else if (maxPrice < buySpecification.getVipPrice()) {
                        maxPrice = buySpecification.getVipPrice();
                    }

                    // Sorting into packges or sizes happens here as a side effect of the price
                    // walk, and each list is created the first time it is needed.
                    if (buySpecification.isPackageX()) {
                        if (packges == null) {
                            packges = new ArrayList<>();
                        }
                        packges.add(buySpecification);
                    } else {
                        if (sizes == null) {
                            sizes = new ArrayList<>();
                        }
                        sizes.add(buySpecification);

                    }
                }
            } else {
                // Fallback when there are no specs: the offer's own price becomes the minimum and
                // its market price the maximum. sizes and packges are not touched, so they stay
                // null unless set elsewhere.
                minPrice = getPrice();
                maxPrice = getMarketPrice();
                logUntil.e("价格设置 出错：采用父类价格和市场价格 填充");
            }
        }
        return maxPrice;
    }

    /**
     * Takes an int, which is widened into the double field. Passing 0 makes the next getMaxPrice
     * call walk the specs again.
     */
    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    /**
     * Same walk as getMaxPrice but guarded by minPrice. Once getMaxPrice has left a nonzero
     * minPrice, this returns it without looping.
     */
    public double getMinPrice() {
        if (minPrice == 0) {
            logUntil.i("执行了");
            if (!ListUntil.IsEmpty(getGroupBuySpecificationList())) {
                for (int i = 0; i < getGroupBuySpecificationList().size(); i++) {
                    GroupBuySpecificationListBean buySpecification = getGroupBuySpecificationList().get(i);
                    if (minPrice == 0) {
                        minPrice = buySpecification.getVipPrice();
                    }
                    if (maxPrice == 0) {
                        maxPrice = buySpecification.getPrice();
                    }
                    if (minPrice > buySpecification.getPrice()) {
                        minPrice = buySpecification.getPrice();
                    } else if (minPrice > buySpecification.getVipPrice()) {
                        minPrice = buySpecification.getVipPrice();
                    }
                    if (maxPrice < buySpecification.getPrice()) {
                        maxPrice = buySpecification.getPrice();
                    } else if (maxPrice < buySpecification.getVipPrice()) {
                        maxPrice = buySpecification.getVipPrice();
                    }

                    if (buySpecification.isPackageX()) {
                        if (packges == null) {
                            packges = new ArrayList<>();
                        }
                        packges.add(buySpecification);
                    } else {
                        if (sizes == null) {
                            sizes = new ArrayList<>();
                        }
                        sizes.add(buySpecification);

                    }
                }
            } else {
                minPrice = getPrice();
                maxPrice = getMarketPrice();
                logUntil.e("价格设置 出错：采用父类价格和市场价格 填充");
            }
        }
        return minPrice;
    }

    /**
     * Takes an int, so a bound set here has no fractional part. Passing 0 makes the next
     * getMinPrice call recompute.
     */
    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }


    /**
     * Returns the non-package specs, building the list on first use and filling the price range in
     * the same pass.
     */
    public List<GroupBuySpecificationListBean> getSizes() {
        if (sizes == null) {
            logUntil.i("执行了");
            // Captured before the loop. If packges was already built, package specs are skipped so
            // that list is not appended to a second time.
            boolean packgesDone = packges != null;

            if (!ListUntil.IsEmpty(getGroupBuySpecificationList())) {
                for (int i = 0; i < getGroupBuySpecificationList().size(); i++) {

                    GroupBuySpecificationListBean specificationBean = getGroupBuySpecificationList().get(i);

                    if (minPrice == 0) {
                        minPrice = specificationBean.getVipPrice();
                    }
                    if (maxPrice == 0) {
                        maxPrice = specificationBean.getPrice();
                    }
                    if (minPrice > specificationBean.getPrice()) {
                        minPrice = specificationBean.getPrice();
                    } else if (minPrice > specificationBean.getVipPrice()) {
                        minPrice = specificationBean.getVipPrice();
                    }
                    if (maxPrice < specificationBean.getPrice()) {
                        maxPrice = specificationBean.getPrice();
                    } else if (maxPrice < specificationBean.getVipPrice()) {
                        maxPrice = specificationBean.getVipPrice();
                    }


                    if (specificationBean.isPackageX()) {
                        if (packgesDone) {
                            continue;
                        }
                        if (packges == null) {
                            packges = new ArrayList<>();
                        }
                        packges.add(specificationBean);
                    } else {
                        if (sizes == null) {
                            sizes = new ArrayList<>();
                        }
                        sizes.add(specificationBean);

                    }
                }
            } else {
                // With an empty spec list only the price range gets filled, so this call returns
                // null.
                minPrice = getPrice();
                maxPrice = getMarketPrice();
                logUntil.e("价格设置 出错：采用父类价格和市场价格 填充");
            }

        }
        // Also null when every spec carries the package flag, since sizes is never created in that
        // case.
        return sizes;
    }

    public void setSizes(List<GroupBuySpecificationListBean> sizes) {
        this.sizes = sizes;
    }

    /**
     * Mirror of getSizes: builds packges on first use and fills the price range along the way.
     */
    public List<GroupBuySpecificationListBean> getPackges() {
        if (packges == null) {
            logUntil.i("执行了");
            // If sizes already exists, non-package specs are not added to it again. Package specs
            // always go into the newly started packges list.
            boolean sizesDone = sizes != null;

            if (!ListUntil.IsEmpty(getGroupBuySpecificationList())) {
                for (int i = 0; i < getGroupBuySpecificationList().size(); i++) {

                    GroupBuySpecificationListBean specificationBean = getGroupBuySpecificationList().get(i);

                    if (minPrice == 0) {
                        minPrice = specificationBean.getVipPrice();
                    }
                    if (maxPrice == 0) {
                        maxPrice = specificationBean.getPrice();
                    }
                    if (minPrice > specificationBean.getPrice()) {
                        minPrice = specificationBean.getPrice();
                    } else if (minPrice > specificationBean.getVipPrice()) {
                        minPrice = specificationBean.getVipPrice();
                    }
                    if (maxPrice < specificationBean.getPrice()) {
                        maxPrice = specificationBean.getPrice();
                    } else if (maxPrice < specificationBean.getVipPrice()) {
                        maxPrice = specificationBean.getVipPrice();
                    }


                    if (specificationBean.isPackageX()) {
                        if (packges == null) {
                            packges = new ArrayList<>();
                        }
                        packges.add(specificationBean);
                    } else if (!sizesDone) {
                        if (sizes == null) {
                            sizes = new ArrayList<>();
                        }
                        sizes.add(specificationBean);

                    }
                }
            } else {
                minPrice = getPrice();
                maxPrice = getMarketPrice();
                logUntil.e("价格设置 出错：采用父类价格和市场价格 填充");
            }

        }
        // Null when the spec list is empty or when no spec has the package flag.
        return packges;
    }


    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;


    }

    /**
     * Setting null lets the next getPackges call rebuild the list from the specs; a non-null list
     * is returned as it is.
     */
    public void setPackges(List<GroupBuySpecificationListBean> packges) {
        this.packges = packges;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getLaunchProductId() {
        return launchProductId;
    }

    public void setLaunchProductId(String launchProductId) {
        this.launchProductId = launchProductId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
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

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Takes an int although the field is a double, so a price set here has no fractional part.
     * This price is the minimum fallback when there are no specs.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    /**
     * The market price is the maximum fallback when the spec list is empty. Like setPrice, it
     * takes an int.
     */
    public void setMarketPrice(int marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getMarketPriceUnit() {
        return marketPriceUnit;
    }

    public void setMarketPriceUnit(String marketPriceUnit) {
        this.marketPriceUnit = marketPriceUnit;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getOriginator() {
        return originator;
    }

    public void setOriginator(String originator) {
        this.originator = originator;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    /**
     * Returns the stored list itself, so later edits to it reach future walks but do not refresh
     * results already stored.
     */
    public List<GroupBuySpecificationListBean> getGroupBuySpecificationList() {
        return groupBuySpecificationList;
    }

    public void setGroupBuySpecificationList(List<GroupBuySpecificationListBean> groupBuySpecificationList) {
        this.groupBuySpecificationList = groupBuySpecificationList;
    }

    /**
     * Static nested page wrapper holding paging counters plus the offers of one page in list. It
     * needs no enclosing GroupBuyMsg.
     */
    public static class PublicPageResponseMsg {

        private int totalCount;
        private int pageSize;
        private int totalPage;
        private int currPage;
        /**
         * Null until set; each entry derives its own price range and sub-lists independently.
         */
        private List<GroupBuyMsg> list;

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

        public List<GroupBuyMsg> getList() {
            return list;
        }

        public void setList(List<GroupBuyMsg> list) {
            this.list = list;
        }

    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing GroupBuyMsg. Code outside
     * this class can create one only through an existing offer, as in offer.new
     * GroupBuySpecificationListBean().
     */
    public class GroupBuySpecificationListBean {

        private String id;
        private String groupBuyId;
        private String groupBuyTitle;
        private int count;
        private String description;
        /**
         * The list price seeds maxPrice and is checked first when lowering minPrice.
         */
        private double price;
        private String priceUnit;
        private double marketPrice;
        private String marketPriceUnit;
        /**
         * The VIP price seeds minPrice and can lower it, but it only raises maxPrice when the
         * list price did not.
         */
        private double vipPrice;
        private String vipPriceUnit;
        private String createTime;
        /**
         * package is a Java keyword, so the field is named packageX and Gson maps it to the JSON
         * key package. This flag decides which sub-list a spec joins.
         */
        @SerializedName("package")
        private boolean packageX;
        private List<ExtensionPrice> extensionPrice;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGroupBuyId() {
            return groupBuyId;
        }

        public void setGroupBuyId(String groupBuyId) {
            this.groupBuyId = groupBuyId;
        }

        public String getGroupBuyTitle() {
            return groupBuyTitle;
        }

        public void setGroupBuyTitle(String groupBuyTitle) {
            this.groupBuyTitle = groupBuyTitle;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getPriceUnit() {
            return priceUnit;
        }

        public void setPriceUnit(String priceUnit) {
            this.priceUnit = priceUnit;
        }

        public double getMarketPrice() {
            return marketPrice;
        }

        public void setMarketPrice(double marketPrice) {
            this.marketPrice = marketPrice;
        }

        public String getMarketPriceUnit() {
            return marketPriceUnit;
        }

        public void setMarketPriceUnit(String marketPriceUnit) {
            this.marketPriceUnit = marketPriceUnit;
        }

        public double getVipPrice() {
            return vipPrice;
        }

        public void setVipPrice(double vipPrice) {
            this.vipPrice = vipPrice;
        }

        public String getVipPriceUnit() {
            return vipPriceUnit;
        }

        public void setVipPriceUnit(String vipPriceUnit) {
            this.vipPriceUnit = vipPriceUnit;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public boolean isPackageX() {
            return packageX;
        }

        public void setPackageX(boolean packageX) {
            this.packageX = packageX;
        }

        public List<ExtensionPrice> getExtensionPrice() {
            return extensionPrice;
        }

        public void setExtensionPrice(List<ExtensionPrice> extensionPrice) {
            this.extensionPrice = extensionPrice;
        }


    }
}
