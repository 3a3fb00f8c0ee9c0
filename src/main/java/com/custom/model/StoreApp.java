/*
 * Holds a store entry's name, image and package name, filled only by deserialization because
 * nothing here assigns them.
 */
package com.custom.model;

public class StoreApp {
    private String name;
    private String image;
    private String pkg;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPkg() {
        return pkg;
    }
}
