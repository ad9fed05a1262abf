/*
 * Turns a raw binder into an AdvertisingIdInterface, returning null for a null binder.
 */
package adid.ipc;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdvertisingIdStub extends InterfaceBinder implements AdvertisingIdInterface {
    public static AdvertisingIdInterface asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // An in-process object registered under this descriptor is used directly. Any other binder
        // is wrapped in a proxy that transacts over it.
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        return localInterface instanceof AdvertisingIdInterface ? (AdvertisingIdInterface) localInterface : new AdvertisingIdProxy(binder);
    }
}
