package blob.presetgrid;

import blob.value.TypedValue;
import blob.wing.KeepAliveTask;
import blob.wing.WingConnection;

import java.util.ArrayList;

/*
 * A case of another version that the shrinker had merged into JobRunner.run and that nothing
 * selects: kind 2 (refresh the sessions of a wing KeepAliveTask), with its helper refreshSessions.
 * Every creator of JobRunner passes a constant kind (0, 1, 3-9); none passes 2, and neither
 * wing.KeepAliveTask nor wing.WingConnection stands in any file. It stays out of the build (README).
 */
final class JobRunnerOtherVersions {
    Object target;

    // switch (kind):
    void cases0(int kind) {
        switch (kind) {
            case 2:
                refreshSessions();
                break;
        }
    }

    /**
     * Pending values are applied and cleared under the wing lock, so code locking wing sees the
     * list either fully pending or fully drained.
     */
    private void refreshSessions() {
        KeepAliveTask session = (KeepAliveTask) target;
        WingConnection wing = session.session;
        synchronized (wing) {
            ArrayList requests = wing.pending;
            for (Object obj : requests) {
                TypedValue value = (TypedValue) obj;
                wing.session.apply(value, wing.address);
            }
            wing.pending.clear();
        }
        // The two queries go out outside the lock, then the next run is scheduled.
        session.session.sendLine("SHOWLIST\n");
        session.session.sendLine("MTK_GET_SESSIONS\n");
        session.scheduleNext();
    }
}
