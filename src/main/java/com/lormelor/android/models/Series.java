/*
 * Serializable series record with a numeric id, a title and images; Collection wraps a list of
 * them.
 */
package com.lormelor.android.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Series implements Serializable {
    private int id;
    private String title;
    private ArrayList<Image> image;

    /**
     * Sets only the id; title and image stay null until set elsewhere.
     */
    public Series(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public ArrayList<Image> getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Sets the title and returns the same instance so it chains after construction, e.g. new
     * Series(5).withTitle(t) gives id 5 with that title.
     */
    public Series withTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Leaves id at 0 and the other fields null.
     */
    public Series() {}

    public static class Collection {
        private ArrayList<Series> series;

        public ArrayList<Series> getSeries() {
            return series;
        }
    }
}
