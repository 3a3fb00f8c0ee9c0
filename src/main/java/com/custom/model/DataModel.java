/*
 * Holds a game's name, image and download link. The constructor sets those three, while images is
 * filled only when Gson builds the object from JSON.
 */
package com.custom.model;

import java.util.List;
import java.util.Objects;

/**
 * A game in the list. Two games are the same game when their names are equal.
 */
public class DataModel {
    private String name;
    private String image;
    private String game_link;
    /**
     * Null for instances made with the constructor, since no setter assigns it.
     */
    private List<String> images;

    public DataModel(String name, String image, String game_link) {
        this.name = name;
        this.image = image;
        this.game_link = game_link;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getGame_link() {
        return game_link;
    }

    public void setGame_link(String game_link) {
        this.game_link = game_link;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * Only the name counts, so two entries with different images or links are equal, and two null
     * names are equal too. hashCode uses the same field to stay consistent in hash sets.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof DataModel && Objects.equals(name, ((DataModel) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}
