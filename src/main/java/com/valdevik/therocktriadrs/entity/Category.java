package com.valdevik.therocktriadrs.entity;

/**
 * One category of the content list, with the image of its row (null when the JSON gives none).
 */
public class Category {
    private String name, imageName;

    public Category(String name, String imageName) {
        this.name = name;
        this.imageName = imageName;
    }

    public String getName() {
        return name;
    }

    public String getImageName() {
        return imageName;
    }
}
