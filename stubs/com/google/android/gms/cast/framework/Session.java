// Stand-in for the Google Cast framework (see CastContext): a connection to a device.
package com.google.android.gms.cast.framework;

public abstract class Session {
    public boolean isConnected() {
        return false;
    }
}
