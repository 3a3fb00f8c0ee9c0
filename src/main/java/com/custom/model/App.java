/*
 * Holds one promoted app's title, logo and link, which are filled only by deserialization because
 * nothing here assigns them.
 */
package com.custom.model;

public class App {
    private String title;
    private String logo;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getLink() {
        return link;
    }
}
