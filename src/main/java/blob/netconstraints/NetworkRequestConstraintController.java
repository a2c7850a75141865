/*
 * Constraint controller backed by network-request callbacks. a treats a work spec as tracked when
 * workSpec.j.a() is non-null. c always returns false, and for tracked specs it first passes a
 * message to blob.a6.d.s. b wraps a new e, built from the constraints and this controller, into a
 * blob.u3.b with SUSPEND overflow.
 */
package blob.netconstraints;

import android.net.ConnectivityManager;

import blob.netconstraints.e;
import blob.n0.y;

/**
 * Constraint controller that tracks network state through NetworkRequest callbacks.
 */
public final class NetworkRequestConstraintController implements blob.k0.e {

    public final ConnectivityManager connectivityManager;

    @Override
    public final boolean a(y workSpec) {
        workSpec.getClass();
        // Any non-null value counts as tracked.
        return workSpec.j.a() != null;
    }

    @Override
    public final boolean c(y workSpec) {
        if (!this.a(workSpec)) {
            return false;
        }
        blob.a6.d.s("isCurrentlyConstrained() must never be called onNetworkRequestConstraintController. isCurrentlyConstrained() is called only on older platforms where NetworkRequest isn't supported");
        return false;
    }

    @Override
    public final blob.u3.b b(blob.e0.d constraints) {
        constraints.getClass();
        e block = new e(constraints, this, null);
        blob.t3.a overflow = blob.t3.a.SUSPEND;
        blob.d3.i context = blob.d3.i.a;
        return new blob.u3.b<>(block, context, -2, overflow);
    }

    public NetworkRequestConstraintController(ConnectivityManager connectivityManager) {
        super();
        this.connectivityManager = connectivityManager;
    }
}
