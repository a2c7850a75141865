/*
 * Applies to specs that need a METERED network. From API 26 on, isSatisfied returns true unless
 * the network is both connected and metered; below 26 it checks only connectivity.
 */
package blob.constraints;

import android.os.Build;

import blob.model.WorkSpec;
import blob.netheader.NetworkType;
import blob.netheader.WorkLogger;
import blob.netconstraints.NetworkState;
import blob.trackers.Tracker;

public final class NetworkMeteredConstraintController extends ConstraintController<NetworkState> {
    public final int constraintId;

    static {
        // Runs once, when the class is first initialized.
        WorkLogger.tag("NetworkMeteredCtrlr");
    }

    public NetworkMeteredConstraintController(Tracker<NetworkState> tracker) {
        super(tracker);
        constraintId = 7;
    }

    @Override
    public final int getConstraintId() {
        return constraintId;
    }

    @Override
    public final boolean isRelevant(WorkSpec workSpec) {
        return (workSpec.constraints.requiredNetworkType == NetworkType.METERED);
    }

    @Override
    public final boolean isSatisfied(NetworkState value) {
        // Example: a connected, unmetered network gives false below API 26 but true from 26 on,
        // because isMetered is read only on those levels.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            WorkLogger logger = WorkLogger.getInstance();
            if (!value.isConnected) {
                return true;
            }
        } else if (!value.isConnected || !value.isMetered) {
            return true;
        }
        return false;
    }
}
