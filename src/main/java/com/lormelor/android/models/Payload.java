/*
 * Holds channel and genre ids, a subtitle, and a start time kept as raw text rather than a Date.
 */
package com.lormelor.android.models;

public class Payload {

    private int channelId;
    private int genreId;
    private String startsAt;
    private String subtitle;

    public int getChannelId() {
        return channelId;
    }

    public int getGenreId() {
        return genreId;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
