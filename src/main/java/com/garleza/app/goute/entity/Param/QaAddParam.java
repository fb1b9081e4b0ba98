/*
 * Bundles the text, tag and images of one new question in a plain bean with no checks.
 */
package com.garleza.app.goute.entity.Param;

import java.util.List;

/**
 * Body of a new question. imageList is null when there are no images.
 */
public class QaAddParam {
    private String title;
    private String description;
    /**
     * tagCode and tagName are separate fields, and nothing here keeps them matching.
     */
    private String tagCode;
    private String tagName;
    /**
     * The setter stores the list by reference, so changes made to the caller's list after setting
     * it are seen here.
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

    public String getTagCode() {
        return tagCode;
    }

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }
}
