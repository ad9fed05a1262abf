/*
 * Holds a single message string that is read through its getter.
 */
package com.lormelor.android.models;

public class Message {

    private String message;

    public String getMessage() {
        return message;
    }

}
