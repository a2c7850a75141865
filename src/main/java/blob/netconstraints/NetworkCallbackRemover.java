/*
 * Deferred task that unregisters a ConnectivityCallback from the ConnectivityManager when j runs,
 * but only if trackingState.a is true. The flag is read when j runs, not at construction.
 */
package blob.netconstraints;

import android.net.ConnectivityManager;

import blob.a3.Unit;
import blob.netheader.q;
import blob.netconstraints.n;

public final class NetworkCallbackRemover extends blob.m3.i
        implements blob.l3.a {
    public final ConnectivityManager connectivityManager;
    /**
     * Must be the very instance passed at registration for unregisterNetworkCallback to remove it.
     */
    public final ConnectivityCallback networkCallback;
    public final blob.m3.l trackingState;
    @Override
    public final Object j() {
        // Unregistering happens only while trackingState.a is true. Otherwise j() does nothing and
        // still returns Unit.INSTANCE.
        if (trackingState.a) {
            q logger = q.a();
            int tag = n.a_4;
            logger.getClass();
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        return Unit.INSTANCE;
    }

    public NetworkCallbackRemover(blob.m3.l trackingState, ConnectivityManager connectivityManager, ConnectivityCallback networkCallback) {
        super(0);
        this.trackingState = trackingState;
        this.connectivityManager = connectivityManager;
        this.networkCallback = networkCallback;
    }
}
