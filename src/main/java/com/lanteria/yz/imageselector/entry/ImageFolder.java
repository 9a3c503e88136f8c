package com.lanteria.yz.imageselector.entry;

import java.util.ArrayList;

/**
 * A folder of the album and its pictures. "全部图片" holds every picture.
 */
public class ImageFolder {

    private String name;
    private ArrayList<Image> images;

    public ImageFolder(String name) {
        this.name = name;
        this.images = new ArrayList<>();
    }

    public String getName() {
        return name;
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    public void addImage(Image image) {
        images.add(image);
    }
}
