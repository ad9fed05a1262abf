/*
 * A genre node with an id and a name; its genres field holds nested subgenres, which allows a tree
 * of any depth. withName sets the name in a chainable way, and Collection lists genres.
 */
package com.lormelor.android.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Genre implements Serializable {

    private int id;
    private String name;
    private ArrayList<Genre> genres;

    public Genre(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads the genres field, which is null when no subgenres are set.
     */
    public ArrayList<Genre> getSubgenres() {
        return genres;
    }

    public Genre withName(String name) {
        this.name = name;
        return this;
    }

    public static class Collection {
        ArrayList<Genre> genres;

        public ArrayList<Genre> getGenres() {
            return genres;
        }
    }
}
