package com.lormelor.android.services;

import com.google.android.gms.iid.InstanceID;
import com.google.android.gms.iid.InstanceIDListenerService;
import com.lormelor.android.R;

import java.io.IOException;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        // A refreshed token goes to RegistrationIntentService, which stores it and syncs the
        // device settings under it.
        try {
            String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId), "GCM");
            RegistrationIntentService.enqueueTokenRegistration(this, token);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
