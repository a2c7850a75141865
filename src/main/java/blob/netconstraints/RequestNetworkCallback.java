package blob.netconstraints;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import blob.netheader.q;
import blob.netconstraints.n;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A network callback shared by all tracked network requests; it notifies the listener of each
 * request whenever the network capabilities change or the network is lost.
 */
public final class RequestNetworkCallback extends ConnectivityManager.NetworkCallback {
    public static final RequestNetworkCallback INSTANCE = new RequestNetworkCallback();
    /**
     * Guards callbacksByRequest; every access to it shown here and in
     * RequestCallbackUnregisterTask holds this lock.
     */
    public static final Object LOCK = new Object();
    /**
     * Maps each NetworkRequest to its listener. LinkedHashMap keeps insertion order, so listeners
     * are notified in the order their requests were added.
     */
    public static final LinkedHashMap callbacksByRequest = new LinkedHashMap<>();

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        network.getClass();
        capabilities.getClass();
        q logger = q.a();
        int tag = n.a_4;
        logger.getClass();
        Iterable entries;
        synchronized(LOCK) {
            // Only this read holds LOCK; listeners are called after it is released.
            entries = blob.b3.g.y(callbacksByRequest.entrySet());
        }
        // Each listener learns whether its own request is satisfied by the new capabilities.
        for (Map.Entry entry : (Iterable<Map.Entry>) entries) {
            NetworkRequest request = (NetworkRequest) entry.getKey();
            ((blob.l3.l) entry.getValue()).c(request.canBeSatisfiedBy(capabilities) ? ConstraintState.ConstraintsMet.INSTANCE : new ConstraintState.ConstraintsNotMet(7));
        }
    }

    @Override
    public final void onLost(Network network) {
        network.getClass();
        q logger = q.a();
        int tag = n.a_4;
        logger.getClass();
        Iterable listeners;
        synchronized(LOCK) {
            listeners = blob.b3.g.y(callbacksByRequest.values());
        }
        for (blob.l3.l it : (Iterable<blob.l3.l>) listeners) {
            // On loss every listener gets reason 7, whatever its request.
            it.c(new ConstraintState.ConstraintsNotMet(7));
        }
    }
    }
