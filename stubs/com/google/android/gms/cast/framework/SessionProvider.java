// Stand-in for the Google Cast framework (see CastContext).
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
