package com.lormelor.android.models;

import java.util.ArrayList;

public class Filter {
    private int id;
    private String uid, name;
    private ArrayList<Image> image;

    public int getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Image> getImage() {
        return image;
    }

    public static class Collection {
        private ArrayList<Filter> filters;

        public ArrayList<Filter> getFilters() {
            return filters;
        }
    }
}
