/*
 * Holds one product hit from a search reply, and nests the page type that wraps a list of such
 * hits. The nested subclass fixes the type parameter of PageResponseMsg to this class, so a whole
 * page reply parses into one concrete class.
 */
package com.garleza.app.goute.entity.ProduceSearch;

import com.garleza.app.goute.entity.PageResponseMsg;

/**
 * One product found by a search.
 */
public class ProduceSearchResultMsg {
    private String id;
    private String name;
    private String imageUrl;
    private String launchProductId;
    /**
     * launchCount and noLaunchCount are ints, so a count missing from a reply reads as 0, the same
     * as a real zero.
     */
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
    public static class PublicPageResponseMsg extends PageResponseMsg<ProduceSearchResultMsg> {
    }
}
