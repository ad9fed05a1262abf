package com.lormelor.android.models;

import java.util.ArrayList;

/**
 * An ad break in a recording, in seconds from its start.
 */
public class Ad {
    private int from, to;

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    public static class Collection {
        private ArrayList<Ad> skips;

        public ArrayList<Ad> getAll() {
            return skips;
        }
    }
}
