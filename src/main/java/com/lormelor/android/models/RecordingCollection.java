/*
 * Describes an entry in a list of recording groups with an id, images, title, subtitle, a type
 * string, a typeId and an enabled flag; getType turns the raw string into the Type enum.
 */
package com.lormelor.android.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RecordingCollection implements Serializable {

    private int id;
    private ArrayList<Image> image;
    private String title;
    private String subtitle;
    /**
     * Stored as a raw string; getType converts it on every call.
     */
    private String type;
    private int typeId;
    private boolean enabled;

    public RecordingCollection() {
    }

    public RecordingCollection(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public ArrayList<Image> getImage() {
        return image;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Maps "default", "assistant" and "compilation" to their constants and any other string to
     * OTHER, so "foo" gives OTHER. A null type throws NullPointerException, because a switch on a
     * null String does.
     */
    public Type getType() {
        switch (type) {
            case "default":
                return Type.DEFAULT;
            case "assistant":
                return Type.RECORDING_ASSISTANT;
            case "compilation":
                return Type.RECORDING_COMPILATION;
            default:
                return Type.OTHER;
        }
    }

    public int getTypeId() {
        return typeId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * OTHER has no annotation and is the fallback that getType uses.
     */
    public enum Type {
        @SerializedName("default")
        DEFAULT,
        @SerializedName("assistant")
        RECORDING_ASSISTANT,
        @SerializedName("compilation")
        RECORDING_COMPILATION,
        OTHER
    }

    public static class Collection {
        private ArrayList<RecordingCollection> recordingCollections;

        public ArrayList<RecordingCollection> getRecordingCollections() {
            return recordingCollections;
        }
    }

}
