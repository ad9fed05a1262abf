/*
 * Holds one described image with its list of Image versions, plus a paged Collection of such
 * images that gets its page count from PaginatedCollection.
 */
package com.lormelor.android.models;

import java.util.ArrayList;

public class BroadcastImage {

    private int id;
    private String description;
    /**
     * Package-private, unlike the other fields, so code in this package can read it directly.
     */
    ArrayList<Image> versions;

    public String getDescription() {
        return description;
    }

    public ArrayList<Image> getVersions() {
        return versions;
    }

    public static class Collection extends PaginatedCollection {
        private ArrayList<BroadcastImage> images;

        public ArrayList<BroadcastImage> getBroadcastImages() {
            return images;
        }
    }
}
