/*
 * Binder proxy holding a remote binder and its interface descriptor; asBinder returns that binder,
 * and no service calls are defined here.
 */
package blob.telemetry;

import android.os.IBinder;
import android.os.IInterface;

public final class ClientTelemetryProxy implements IInterface {
    public final IBinder remote;
    public final String descriptor;

    public ClientTelemetryProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

}
