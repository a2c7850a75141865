/*
 * Tracks a parameter sync for one Wing session. WingTransport removes keys from pendingKeys as
 * info frames arrive and completes the sync when the set is empty.
 */
package blob.wing3;

import blob.session2.UdpSession;
import blob.sync2.SyncController;
import blob.queue.TaskRunner;

import java.util.HashSet;

public final class WingPoller extends SyncController {
    public final WingParams wingParams;
    public final UdpSession session;
    public HashSet pendingKeys = new HashSet<>();

    public WingPoller(UdpSession session, WingParams wingParams)
    {
        super(10000);
        this.session = session;
        this.wingParams = wingParams;
    }

    @Override
    public void wakeWaiters()
    {
    }

    @Override
    public void startSync()
    {
        // In inline mode the sync completes at once; otherwise a thread named "sync" runs it.
        if (this.runInline){
            this.complete();
        }
        else
            new Thread(new TaskRunner(3, this), "sync").start();
    }
}
