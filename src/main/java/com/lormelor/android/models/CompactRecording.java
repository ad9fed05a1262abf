/*
 * Light form of a recording with an id, a Recording.Status and the date until which it can be
 * viewed. Collection lists these, and Collapsed holds an id alone.
 */
package com.lormelor.android.models;

import java.util.ArrayList;
import java.util.Date;

public class CompactRecording {

    private int id;
    private Recording.Status status;
    private Date viewableTo;
    private boolean running;

    /**
     * running is always false after this constructor, and no method here changes it.
     */
    public CompactRecording(int id, Recording.Status status, Date viewableTo) {
        this.id = id;
        this.status = status;
        this.viewableTo = viewableTo;
        this.running = false;
    }

    public int getId() {
        return id;
    }

    public Recording.Status getStatus() {
        return status;
    }

    public Date getViewableTo() {
        return viewableTo;
    }


    public boolean isRunning() {
        return running;
    }

    public static class Collection {
        private ArrayList<CompactRecording> recordings;

        public ArrayList<CompactRecording> getCompactRecordings() {
            return recordings;
        }
    }

    public static class Collapsed {
        private int id;

        public Collapsed(int id) {
            this.id = id;
        }

    }
}
