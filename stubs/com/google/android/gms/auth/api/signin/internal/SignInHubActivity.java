// Stand-in for Google Sign-In's screen (see com.google.android.gms.auth.api.Auth): no Google
// account can be reached here, so it returns at once with the status "sign-in cancelled" (12501).
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("status", 12501));
        finish();
    }
}
