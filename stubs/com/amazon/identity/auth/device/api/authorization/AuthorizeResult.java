// Stand-in for Login with Amazon (see com.amazon.identity.auth.device.AuthError): what a granted
// authorization carries; none is granted here.
package com.amazon.identity.auth.device.api.authorization;

public class AuthorizeResult {
    private final String accessToken;

    public AuthorizeResult(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
