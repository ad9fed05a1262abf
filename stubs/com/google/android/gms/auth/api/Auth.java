// Stand-in for Google Sign-In (play-services-auth, not served here), a sign-in service not rebuilt:
// the entry point that reads a sign-in result.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

public final class Auth {
    public static final GoogleSignInApi GoogleSignInApi = data -> new GoogleSignInResult(null,
            new Status(data == null ? 12501 : data.getIntExtra("status", 12501)));
}
