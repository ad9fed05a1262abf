package com.lormelor.android.models;

import java.util.ArrayList;

public class SearchText {
    private int id;
    private String text;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public static class Collection {
        private ArrayList<SearchText> searchTexts;

        public ArrayList<SearchText> getSearchTexts() {
            return searchTexts;
        }
    }

    public static class Root {
        private SearchText searchText;
    }
}
