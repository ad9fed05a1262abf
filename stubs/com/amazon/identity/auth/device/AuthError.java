// Stand-in for Login with Amazon, a sign-in SDK no registry serves and not rebuilt here: an
// authorization error.
package com.amazon.identity.auth.device;

public class AuthError extends Exception {
    public AuthError(String message) {
        super(message);
    }
}
