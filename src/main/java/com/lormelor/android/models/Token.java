/*
 * Pairs a token string with a User, both read through getters.
 */
package com.lormelor.android.models;

public class Token {
    private String token;
    private User user;

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }
}
