/*
 * Client-side binder proxy: each call builds a request parcel headed by the interface token, sends
 * it with a fixed transaction code through transactAndRead, reads the result from the reply and
 * then recycles the reply.
 */
package adid.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends AidlProxyBase implements AdvertisingIdInterface {
    AdvertisingIdProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final String getAdvertisingId() throws RemoteException {
        Parcel reply = transactAndRead(1, newRequestParcel());
        String id = reply.readString();
        reply.recycle();
        return id;
    }

    @Override
    public final boolean queryLimitAdTracking(boolean suppressDebugMessages) throws RemoteException {
        Parcel request = newRequestParcel();
        ParcelUtils.writeBoolean(request, suppressDebugMessages);
        // Code 2 selects the limit-ad-tracking call. transactAndRead has already recycled the
        // request by the time it returns, so only the reply is recycled here.
        Parcel reply = transactAndRead(2, request);
        boolean result = ParcelUtils.readBoolean(reply);
        reply.recycle();
        return result;
    }
}
