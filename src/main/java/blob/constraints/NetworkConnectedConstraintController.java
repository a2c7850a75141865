/*
 * Applies to specs that require the CONNECTED network type. It judges the tracked NetworkState by
 * API level and returns true when the network falls short of the check used on that level.
 */
package blob.constraints;

import android.os.Build;

import blob.model.WorkSpec;
import blob.netheader.NetworkType;
import blob.netconstraints.NetworkState;
import blob.trackers.Tracker;

/**
 * A {@link ConstraintController} for network connectivity.
 */
public final class NetworkConnectedConstraintController extends ConstraintController<NetworkState> {

    public final int constraintId;

    public NetworkConnectedConstraintController(Tracker<NetworkState> tracker) {
        super(tracker);
        constraintId = 7;
    }

    @Override
    public final int getConstraintId() {
        return constraintId;
    }

    @Override
    public final boolean isRelevant(WorkSpec workSpec) {
        return workSpec.constraints.requiredNetworkType == NetworkType.CONNECTED;
    }

    @Override
    public final boolean isSatisfied(NetworkState value) {
        // From API 26 (O) on, a connected but unvalidated network also yields true. For example,
        // isConnected true with isValidated false gives true there, but false below 26, where only
        // isConnected is read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return !value.isConnected || !value.isValidated;
        } else {
            return !value.isConnected;
        }
    }
}
