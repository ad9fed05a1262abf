/*
 * Models a recording compilation with an id, images, a title, an author and a subscriber count
 * kept as text, plus Collection and Root wrappers for lists and single items.
 */
package com.lormelor.android.models;

import java.util.ArrayList;

public class RecordingCompilation {

    private int id;
    private ArrayList<Image> image;
    private String title;
    /**
     * Stored as a String under an underscore name; getSubscribers returns it unformatted.
     */
    private String subscribers_count;
    private String author;

    public String getAuthor() {
        return author;
    }

    public int getId() {
        return id;
    }

    public ArrayList<Image> getImage() {
        return image;
    }

    public String getSubscribers() {
        return subscribers_count;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the title, so the object prints as its title; the result is null when no title is
     * set.
     */
    @Override
    public String toString() {
        return title;
    }

    public static class Collection {
        private ArrayList<RecordingCompilation> recordingCompilations;

        public ArrayList<RecordingCompilation> getCompilations() {
            return recordingCompilations;
        }
    }

    public static class Root {
        private RecordingCompilation recordingCompilation;

        public RecordingCompilation getRecordingCompilation() {
            return recordingCompilation;
        }
    }

}
