package com.lanteria.yz.activity.fbactivity;

/**
 * One picture of an atlas being published: the local image path and its caption.
 */
public class AtlasImageItem {

    public String imagePath;
    public String description;

    public AtlasImageItem(String imagePath, String description) {
        this.imagePath = imagePath;
        this.description = description;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
