/*
 * Describes one media file by its location string, resolution and Quality; Recording.getFiles
 * orders these by resolution.
 */
package com.lormelor.android.models;

import android.net.Uri;

import java.io.Serializable;

public class BroadcastFile implements Serializable {

    private String file;
    private int resolution;
    private Quality quality;

    public BroadcastFile(String file, int resolution, Quality quality) {
        this.file = file;
        this.resolution = resolution;
        this.quality = quality;
    }

    public String getFile() {
        return file;
    }

    /**
     * Parses the stored string again on every call; no Uri is kept.
     */
    public Uri getFileUri() {
        return Uri.parse(file);
    }

    public Quality getQuality() {
        return quality;
    }

    public int getResolution() {
        return resolution;
    }
}
