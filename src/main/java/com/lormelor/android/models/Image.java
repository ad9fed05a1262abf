package com.lormelor.android.models;

import java.io.Serializable;

/**
 * One size version of a picture. Serializable so it can travel inside a serialized Broadcast.
 */
public class Image implements Serializable {
    private String url;
    private int width;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }
}
