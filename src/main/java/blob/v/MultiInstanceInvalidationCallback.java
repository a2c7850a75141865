package blob.v;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface through which names of invalidated tables are delivered.
 */
public interface MultiInstanceInvalidationCallback extends IInterface {

    /**
     * The interface token is written first on each call, so both sides must use this same string.
     */
    String DESCRIPTOR = "androidx$room$IMultiInstanceInvalidationCallback".replace('$','.');

    void notifyTables(String[] tables) throws RemoteException;
}
