/*
 * Carries a minimal reference to a recording assistant: an id, a uid and a Type that tells what
 * the assistant is built on. Gson maps each Type constant to a lowercase JSON string. Collection
 * holds a list of these, and Root pairs one of them with an optional meta message so both arrive
 * together.
 */
package com.lormelor.android.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CompactAssistant implements Serializable {

    private int id;
    private Type type;
    private String uid;

    public CompactAssistant(int id, String uid, Type type) {
        this.id = id;
        this.uid = uid;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public Type getType() {
        return type;
    }

    /**
     * Returns "-1" when no uid is set, so callers never get null.
     */
    public String getUid() {
        return (uid == null ? String.valueOf(-1) : uid);
    }

    /**
     * id and type can be changed after construction; uid cannot.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Each annotation gives the exact string Gson reads and writes; RECORDINGCOMPILATION maps to
     * recording_compilation.
     */
    public enum Type {
        @SerializedName("series")
        SERIES,
        @SerializedName("genre")
        GENRE,
        @SerializedName("filter")
        FILTER,
        @SerializedName("channel")
        CHANNEL,
        @SerializedName("recording_compilation")
        RECORDINGCOMPILATION
    }

    public static class Collection {
        private ArrayList<CompactAssistant> recordingAssistants;

        public ArrayList<CompactAssistant> getRecordingAssistants() {
            return recordingAssistants;
        }
    }


    public static class Root {
        private CompactAssistant recordingAssistant;
        private Meta meta;

        public CompactAssistant getCompactAssistant() {
            return recordingAssistant;
        }

        /**
         * Null when the meta block is absent, otherwise the message it holds, which may itself be
         * null.
         */
        public String getMessage() {
            return meta != null ? meta.getMessage() : null;
        }


        public class Meta {
            private String message;

            public String getMessage() {
                return message;
            }
        }
    }
}
