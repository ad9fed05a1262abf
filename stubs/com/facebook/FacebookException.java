// Stand-in for Facebook's login SDK (see CallbackManager).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
