package com.garleza.app.goute.entity;

import java.util.List;

/**
 * Urls of the uploaded images, in upload order.
 */
public class UploadImageMsg {
    private List<String> imageUrls;

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }
}
