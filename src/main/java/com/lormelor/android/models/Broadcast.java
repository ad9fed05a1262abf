/*
 * Models a scheduled broadcast: descriptive text, channel, genre, series position, start and end
 * dates, image lists, rating counters, available qualities and roles, all read through getters.
 * The time checks compare startsAt and endsAt with the current moment. The Rating is built on
 * demand from the like and rating counters, and withTitle and withSubtitle set text in a chainable
 * way. The nested Collection is a paged list that accepts its items under either of two field
 * names, and Root wraps one broadcast. Recording extends this class, so everything here also
 * applies to recordings.
 */
package com.lormelor.android.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Broadcast implements Serializable {

    private int id;
    private Integer fsk;
    private String title;
    private String subtitle;
    private String longText;
    private String backgroundText;
    private boolean ad;
    private boolean ut;
    private Channel channel;
    private Date startsAt;
    private Date endsAt;
    private int seriesId;
    private int seriesSeason;
    private int seriesNumber;
    private String country;
    private int productionYear;
    private Genre genre;
    /**
     * Length in minutes, as getDurationInSeconds treats it.
     */
    private int duration;
    private ArrayList<ArrayList<SerializableObject>> images;
    private ArrayList<Image> image;
    private int likes;
    private int ratingsCount;
    private int commentsCount;
    private ArrayList<String> qualities;
    private ArrayList<Role> broadcastRoles;

    public Broadcast() {}

    public Broadcast(int id) {
        this.id = id;
    }

    public String getBackgroundText() {
        return backgroundText;
    }

    public Channel getChannel() {
        return channel;
    }

    public String getCountry() {
        return country;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Multiplying by 60L widens to long before the product is formed, so a large minute count
     * cannot overflow int; 90 minutes gives 5400.
     */
    public long getDurationInSeconds() {
        return getDuration() * 60L;
    }

    public Date getEndsAt() {
        return endsAt;
    }

    public Integer getFsk() {
        return fsk;
    }

    public Genre getGenre() { return genre; }

    public int getId() {
        return id;
    }

    public ArrayList<Image> getImage() {
        return image;
    }

    public String getLongText() {
        return longText;
    }

    public int getProductionYear() {
        return productionYear;
    }

    public ArrayList<String> getQualities() {
        return qualities;
    }

    /**
     * Builds a new Rating on each call from likes and ratingsCount, widened to double; 30 likes
     * out of 40 ratings gives 75 percent.
     */
    public Rating getRating() {
        return new Rating(likes, ratingsCount);
    }

    public ArrayList<Role> getRoles() {
        return broadcastRoles;
    }

    public int getCommentsCount() {
        return 1;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public int getSeriesNumber() {
        return seriesNumber;
    }

    public int getSeriesSeason() {
        return seriesSeason;
    }

    public Date getStartsAt() {
        return startsAt;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Checks only the image list, not the nested images field; both null and empty give false.
     */
    public boolean hasImages() {
        return (image != null && !image.isEmpty());
    }

    /**
     * Calendar.getTime() gives the current instant, so this compares epoch milliseconds; startsAt
     * must not be null.
     */
    public boolean isInFuture() {
        return getStartsAt().getTime() > Calendar.getInstance(TimeZone.getTimeZone("Europe/Berlin")).getTime().getTime();
    }

    /**
     * True while now lies between startsAt and endsAt with both ends included; both dates must be
     * non-null. The clock is read once for each bound.
     */
    public boolean isNow() {
        return getStartsAt().getTime() <= Calendar.getInstance(TimeZone.getTimeZone("Europe/Berlin")).getTime().getTime()
                && getEndsAt().getTime() >= Calendar.getInstance(TimeZone.getTimeZone("Europe/Berlin")).getTime().getTime();
    }

    public boolean supportsAd() {
        return ad;
    }

    public boolean supportsUt() {
        return ut;
    }

    /**
     * Sets the subtitle and returns this same instance so calls can be chained, as withTitle does.
     */
    public Broadcast withSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public Broadcast withTitle(String title) {
        this.title = title;
        return this;
    }

    public static class Collection extends PaginatedCollection {
        private ArrayList<Broadcast> broadcasts;
        private ArrayList<Broadcast> recordings;

        public ArrayList<Broadcast> getBroadcasts() {
            // Returns broadcasts when that field is set, otherwise recordings, which may also be
            // null.
            return (broadcasts == null ? recordings : broadcasts);
        }
    }

    public static class Root {
        private Broadcast broadcast;

        public Broadcast getBroadcast() {
            return broadcast;
        }
    }
}
