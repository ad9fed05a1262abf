package adid.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base for binder client proxies: holds the remote binder, writes the interface token on each
 * request, and sends transactions.
 */
public abstract class AidlProxyBase implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected AidlProxyBase(IBinder binder, String descriptor) {
        this.binder = binder;
        // The interface token is always the advertising id service
        this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    /**
     * Every request must start with the interface token, so build request parcels only through
     * this method.
     */
    protected final Parcel newRequestParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.descriptor);
        return parcel;
    }

    /**
     * Always recycles the request. On success the caller owns the reply and must recycle it; on an
     * exception the reply is recycled here.
     */
    protected final Parcel transactAndRead(int code, Parcel request) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(code, request, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            request.recycle();
        }
    }
}
