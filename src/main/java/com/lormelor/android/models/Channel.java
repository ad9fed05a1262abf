/*
 * Models a channel with an id, a name and two logo image lists, one plain and one inverted, plus a
 * Collection that carries a list of channels.
 */
package com.lormelor.android.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Channel implements Serializable {
    private int id;
    private String name;
    private ArrayList<Image> logo;
    private ArrayList<Image> logoInverted;

    public Channel() {}

    public Channel(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public ArrayList<Image> getLogo() {
        return logo;
    }

    public ArrayList<Image> getLogoInverted() {
        return logoInverted;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns this after setting the name, so it chains with the id-only constructor to build a
     * labelled channel in one expression.
     */
    public Channel withName(String name) {
        this.name = name;
        return this;
    }

    public static class Collection {
        ArrayList<Channel> channels;

        public ArrayList<Channel> getChannels() {
            return channels;
        }
    }
}
