/*
 * Deferred task that drops one NetworkRequest from the shared RequestNetworkCallback map and
 * unregisters that shared callback once the map is empty. Holding LOCK makes the removal and the
 * empty check one step, so no other code holding LOCK can run between them.
 */
package blob.netconstraints;

import android.net.ConnectivityManager;
import android.net.NetworkRequest;

import blob.a3.Unit;
import blob.netheader.q;
import blob.netconstraints.n;

import java.util.Map;

public final class RequestCallbackUnregisterTask extends blob.m3.i
        implements blob.l3.a {
    public final NetworkRequest request;
    public final ConnectivityManager connectivityManager;
    public final RequestNetworkCallback callback;
    @Override
    public final Object j() {
        // The shared callback is unregistered once no request is tracked anymore
        synchronized(RequestNetworkCallback.LOCK) {
            Map callbacksByRequest = RequestNetworkCallback.callbacksByRequest;
            // Removing a request that is absent leaves the map unchanged, but the empty check
            // still runs.
            callbacksByRequest.remove(request);
            if (callbacksByRequest.isEmpty()) {
                q logger = q.a();
                int tag = n.a_4;
                logger.getClass();

                connectivityManager.unregisterNetworkCallback(callback);
            }
            return Unit.INSTANCE;
        }
    }

    public RequestCallbackUnregisterTask(NetworkRequest request, ConnectivityManager connectivityManager, RequestNetworkCallback callback) {
        super(0);
        this.request = request;
        this.connectivityManager = connectivityManager;
        this.callback = callback;
    }
}
