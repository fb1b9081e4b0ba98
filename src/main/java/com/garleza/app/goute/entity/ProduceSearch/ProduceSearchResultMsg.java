package com.garleza.app.goute.entity.ProduceSearch;

import java.util.List;

/**
 * One product found by a search.
 */
public class ProduceSearchResultMsg {
    private String id;
    private String name;
    private String imageUrl;
    private String launchProductId;
    private int launchCount;
    private int noLaunchCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLaunchProductId() {
        return launchProductId;
    }

    public void setLaunchProductId(String launchProductId) {
        this.launchProductId = launchProductId;
    }

    public int getLaunchCount() {
        return launchCount;
    }

    public void setLaunchCount(int launchCount) {
        this.launchCount = launchCount;
    }

    public int getNoLaunchCount() {
        return noLaunchCount;
    }

    public void setNoLaunchCount(int noLaunchCount) {
        this.noLaunchCount = noLaunchCount;
    }

    /**
     * Paged response wrapper. list holds the items of currPage, and totalPage and totalCount cover
     * the whole result set.
     */
    public static class PublicPageResponseMsg {
        private int totalCount;
        private int pageSize;
        private int totalPage;
        private int currPage;
        private List<ProduceSearchResultMsg> list;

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

        public List<ProduceSearchResultMsg> getList() {
            return list;
        }

        public void setList(List<ProduceSearchResultMsg> list) {
            this.list = list;
        }
    }
}
