/*
 * Sync controller for a device connection. It keeps the session and the property writer, and runs
 * each sync on a new thread named "sync".
 */
package blob.discovery2;

import blob.remote2.TaggedRunnable;
import blob.sync2.SyncController;
import blob.tm30.TM30Device;
import blob.value.TypedValue;

public final class SyncTimer extends SyncController {

    public final PropertyWriter handler;
    public final TM30Device session;

    public final TypedValue queue = new TypedValue();
    public boolean running;

    public SyncTimer(TM30Device session, PropertyWriter handler) {
        super(15000);
        this.session = session;
        this.handler = handler;
    }

    @Override
    public final void wakeWaiters() {
        running = true;
    }

    @Override
    public final void startSync() {
        // running is cleared before the thread starts and is set again by wakeWaiters.
        running = false;
        new Thread(new TaggedRunnable(13, this), "sync").start();
    }
}
