/*
 * Client-side wrapper around a remote IBinder, which asBinder hands back so the object can be
 * passed through Binder calls.
 */
package blob.common3;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Base class for Binder proxy objects.
 */
public class BinderProxy implements IInterface{
    public final IBinder binder;

    public BinderProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }
}
