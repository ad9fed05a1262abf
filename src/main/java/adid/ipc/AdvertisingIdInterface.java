/*
 * Declares the two calls a client makes on the advertising id binder service.
 */
package adid.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdInterface extends IInterface {
    String getAdvertisingId() throws RemoteException;

    boolean queryLimitAdTracking(boolean suppressDebugMessages) throws RemoteException;
}
