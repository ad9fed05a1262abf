// Stand-in for Login with Amazon (see com.amazon.identity.auth.device.AuthError): Amazon can't be
// reached here, so every authorization is reported as cancelled to the context's listener.
package com.amazon.identity.auth.device.api.authorization;

public final class AuthorizationManager {
    public static void authorize(AuthorizeRequest request) {
        AuthorizeListener listener = request.context.getListener();
        if (listener != null) listener.onCancel(new AuthCancellation());
    }
}
