// Stand-in for Facebook's SDK core (see CallbackManager): the application context, which the SDK's
// start-up provider (internal/FacebookInitProvider, named in the manifest) hands it.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
