/*
 * Holds a recording assistant's settings: title, channel ids, an hour window from fromHour to
 * toHour, flags for enabled, reruns, notifications and archive, and images. Setters allow those
 * settings to be edited. Root wraps one assistant through its constructor, so an assistant built
 * or edited here can be wrapped in one step.
 */
package com.lormelor.android.models;

import java.util.ArrayList;

public class RecordingAssistant {

    private int id;
    private String title;
    private ArrayList<Integer> channelIds;
    private boolean enabled;
    private boolean reruns;
    /**
     * fromHour and toHour are not range-checked here; their setters store any int.
     */
    private int fromHour;
    private int toHour;
    private boolean notificationsEnabled;
    private boolean archive;
    private ArrayList<Image> image;

    public RecordingAssistant() {
    }

    /**
     * Sets only id and title, which are exactly the fields equals compares; all other fields keep
     * their defaults.
     */
    public RecordingAssistant(int id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * The same object is equal at once. Another RecordingAssistant is equal only when both id and
     * title match, and any other type gives false.
     */
    @Override
    public boolean equals(Object o) {
        if(o == this) {
            return true;
        }

        if(o instanceof RecordingAssistant) {
            RecordingAssistant other = (RecordingAssistant) o;
            // Calls equals on the other object's title, so that title must be non-null; when this
            // title is null and the other is not, the result is false.
            return other.title.equals(this.title) && other.id == this.id;
        } else {
            return false;
        }
    }

    public ArrayList<Integer> getChannelIds() {
        return channelIds;
    }

    public int getFromHour() {
        return fromHour;
    }

    public int getId() {
        return id;
    }

    public ArrayList<Image> getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public int getToHour() {
        return toHour;
    }

    public boolean isArchive() {
        return archive;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }

    public boolean isReruns() {
        return reruns;
    }

    public void setArchive(boolean archive) {
        this.archive = archive;
    }

    public void setChannelIds(ArrayList<Integer> channelIds) {
        this.channelIds = channelIds;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFromHour(int fromHour) {
        this.fromHour = fromHour;
    }

    public void setNotificationsEnabled(boolean notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }

    public void setReruns(boolean reruns) {
        this.reruns = reruns;
    }

    public void setToHour(int toHour) {
        this.toHour = toHour;
    }



    public static class Collection{
        private ArrayList<RecordingAssistant> recordingAssistants;

        public ArrayList<RecordingAssistant> getRecordingAssistants() {
            return recordingAssistants;
        }
    }

    public static class Root {
        private RecordingAssistant recordingAssistant;

        public Root(RecordingAssistant recordingAssistant) {
            this.recordingAssistant = recordingAssistant;
        }

        public RecordingAssistant getRecordingAssistant() {
            return recordingAssistant;
        }
    }
}
