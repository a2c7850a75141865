/*
 * Android network callback that forwards connectivity events to a single listener as constraint
 * states. Any capability change reports ConstraintsMet without looking at the capabilities, and a
 * lost network reports ConstraintsNotMet with reason 7.
 */
package blob.netconstraints;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import blob.netheader.q;
import blob.netconstraints.e;
import blob.netconstraints.n;

/**
 * A network callback that notifies the listener whenever the network capabilities change
 * or the network is lost.
 */
public final class ConnectivityCallback extends ConnectivityManager.NetworkCallback {
    public static final int DEFAULT_ID = 0;

    /**
     * Receives every state through its c method; it is set once in the constructor.
     */
    public final e.b listener;
    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        // The getClass calls throw NullPointerException on a null argument before anything is
        // reported.
        network.getClass();
        capabilities.getClass();
        q logger = q.a();
        int tag = n.a_4;
        logger.getClass();
        this.listener.c(ConstraintState.ConstraintsMet.INSTANCE);
    }

    @Override
    public final void onLost(Network network) {
        network.getClass();
        q logger = q.a();
        int tag = n.a_4;
        logger.getClass();
        final ConstraintState.ConstraintsNotMet constraintsNotMet = new ConstraintState.ConstraintsNotMet(7);
        this.listener.c(constraintsNotMet);
    }

    public ConnectivityCallback(e.b listener) {
        super();
        this.listener = listener;
    }
}
