/*
 * One search hit: identifier, type, title and a Payload read through getters, with a numeric rank
 * kept beside them.
 */
package com.lormelor.android.models;

public class SearchResult {
    private String id, type, title;
    private double rank;
    private Payload payload;

    public String getId() {
        return id;
    }

    public Payload getPayload() {
        return payload;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

}
