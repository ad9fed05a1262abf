/*
 * Holds a list of query strings; getPopular returns the queries field itself.
 */
package com.lormelor.android.models;

import java.util.ArrayList;

public class SearchPopular {
    private ArrayList<String> queries;

    public ArrayList<String> getPopular() {
        return queries;
    }
}
