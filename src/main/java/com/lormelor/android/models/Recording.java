/*
 * Extends Broadcast with recording state: files and file errors, HLS and UT URLs, flags for
 * running, recorded and archive, a viewable-until date, a Status, compilation ids, and start and
 * resume times. getFiles returns a copy sorted by resolution, and getResumeTime falls back from
 * the saved resume time to the start time. Status maps lowercase strings through Gson, and
 * Collection and Root wrap lists of recordings and single recordings.
 */
package com.lormelor.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class Recording extends Broadcast {

    private ArrayList<BroadcastFile> files;
    private ArrayList<String> fileErrors;
    private boolean running;
    private long startTime;
    private String hlsUrl;
    private String utUrl;
    private boolean recorded;
    private boolean archive;
    private Date viewableTo;
    private Status status;
    private ArrayList<Integer> compilationIds;
    private long resumeTime;

    public ArrayList<Integer> getCompilationIds() {
        return compilationIds;
    }

    public ArrayList<String> getFileErrors() {
        return fileErrors;
    }

    /**
     * Clones the list and sorts the clone by descending resolution, so the stored order is left
     * unchanged. The clone is shallow, so the same BroadcastFile objects are shared. Files at 720,
     * 1080 and 480 come back as 1080, 720, 480. files must not be null.
     */
    public ArrayList<BroadcastFile> getFiles() {
        @SuppressWarnings("unchecked") ArrayList<BroadcastFile> files = (ArrayList<BroadcastFile>) this.files.clone();

        Collections.sort(files, new Comparator<BroadcastFile>() {
            @Override
            public int compare(BroadcastFile bf1, BroadcastFile bf2) {
                // The subtraction is negative when bf1 has the higher resolution, which puts bf1
                // first.
                return bf2.getResolution() - bf1.getResolution();
            }
        });

        return files;
    }

    public String getHlsUrl() {
        return hlsUrl;
    }

    /**
     * Any positive resumeTime is returned as is; zero or a negative value falls back to startTime,
     * so resumeTime 0 with startTime 120 returns 120.
     */
    public long getResumeTime() {
        if (resumeTime > 0) {
            return resumeTime;
        }

        return startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public Status getStatus() {
        return status;
    }

    public String getUtUrl() {
        return utUrl;
    }

    public Date getViewableTo() {
        return viewableTo;
    }

    public boolean isArchive() {
        return archive;
    }

    /**
     * status must not be null, because equals is called on it.
     */
    public boolean isFailed() {
        return status.equals(Status.FAILED);
    }

    public boolean isQueued() {
        return status.equals(Status.QUEUED);
    }

    public boolean isRecorded() {
        return recorded;
    }

    public boolean isRunning() {
        return running;
    }

    public void setResumeTime(long resumeTime) {
        this.resumeTime = resumeTime;
    }

    public enum Status {
        @SerializedName("queued")
        QUEUED,
        @SerializedName("recorded")
        RECORDED,
        @SerializedName("archived")
        ARCHIVED,
        @SerializedName("failed")
        FAILED
    }

    /**
     * Adds its own recordings list on top of Broadcast.Collection, whose getBroadcasts also reads
     * a field with that name.
     */
    public static class Collection extends Broadcast.Collection {
        private ArrayList<Recording> recordings;

        public ArrayList<Recording> getRecordings() {
            return recordings;
        }
    }

    public static class Root {
        private Recording recording;

        public Recording getRecording() {
            return recording;
        }
    }
}
