/*
 * Client-side proxy that sends table names through the Binder held in remote, which must be set
 * before any call. notifyTables writes the DESCRIPTOR token and then the names, and sends them
 * one-way with no reply parcel.
 */
package blob.v;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class InvalidationCallbackProxy implements MultiInstanceInvalidationCallback {

    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    @Override
    public final void notifyTables(String[] tables) throws RemoteException {

        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken(DESCRIPTOR);
            parcel.writeStringArray(tables);
            // transaction code 1, sent as a one-way call
            remote.transact(1, parcel, null, IBinder.FLAG_ONEWAY);
        } finally {
            // The parcel is recycled even when transact throws a RemoteException.
            parcel.recycle();
        }

    }
}
