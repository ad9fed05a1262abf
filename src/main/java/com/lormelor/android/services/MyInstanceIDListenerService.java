package com.lormelor.android.services;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        // A refreshed token starts RegistrationIntentService.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }

}
