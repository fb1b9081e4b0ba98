/*
 * Groups the title, description, link and image list of one submission in a plain bean with no
 * checks.
 */
package com.garleza.app.goute.entity.Param;

import java.util.List;

/**
 * Body of a seller break-news submission.
 */
public class AddBreakNewsLunchSelleterParam {
    private String title;
    private String description;
    private String url;
    /**
     * The setter stores the caller's list reference itself, so later changes to that list show up
     * here; the value may also be null.
     */
    private List<String> imageList;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }
}
