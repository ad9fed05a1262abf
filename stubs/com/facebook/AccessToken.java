// Stand-in for Facebook's login SDK (see CallbackManager): the token a log-in would give.
package com.facebook;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
