/*
 * Data for one search: found broadcasts, ranked results, a tracking number and an identifier, with
 * Root wrapping one Search under a search field.
 */
package com.lormelor.android.models;

import java.util.ArrayList;

public class Search {
    private String id, uid;
    private int trackingId;
    private ArrayList<Broadcast> broadcasts;
    private ArrayList<SearchResult> results;

    public ArrayList<Broadcast> getBroadcasts() {
        return broadcasts;
    }

    public ArrayList<SearchResult> getResults() {
        return results;
    }

    public int getTrackingId() {
        return trackingId;
    }

    public String getUid() {
        // Falls back to id when uid is null, so a record carrying only id still yields an
        // identifier; both null gives null.
        return uid == null ? id: uid;
    }

    public static class Root {
        private Search search;

        public Search getSearch() {
            return search;
        }
    }
}
