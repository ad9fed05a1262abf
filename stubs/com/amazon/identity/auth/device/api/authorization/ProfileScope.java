// Stand-in for Login with Amazon (see com.amazon.identity.auth.device.AuthError).
package com.amazon.identity.auth.device.api.authorization;

public final class ProfileScope {
    public static Scope profile() {
        return new Scope() {
        };
    }
}
