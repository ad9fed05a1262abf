package com.lormelor.android.models;

/**
 * The log-in request: e-mail, password and the push token as device id.
 */
public class AuthToken {
    private String email, password, deviceId;

    public AuthToken(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public static class Root {
        private AuthToken authToken;

        public Root(AuthToken authToken) {
            this.authToken = authToken;
        }
    }
}
