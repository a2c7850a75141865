/*
 * Tracks one round of requests for every registered slot that holds a value. startSync records
 * those slots as pending and sends an empty type-4 request, and TunnelConnection removes slots as
 * their replies arrive. fire fails the sync with a message giving how many slots are still
 * pending.
 */
package blob.tunnel;

import blob.bytes.ReadWriteBuffer;
import blob.binding7.Slot;
import blob.sync2.SyncController;

import java.util.Collection;
import java.util.HashSet;

public final class PendingRequestSync extends SyncController {
    public HashSet pending;
    public final TunnelRegistry registry;
    public final TunnelSession session;
    public int total;
    public int done;

    public PendingRequestSync(TunnelSession tunnelSession, TunnelRegistry tunnelRegistry) {
        super(5000);
        this.session = tunnelSession;
        this.registry = tunnelRegistry;
    }

    @Override
    public void startSync() {
        // A new set on each start, so a restarted sync forgets earlier replies; total is fixed
        // here and is the divisor for progress.
        this.pending = new HashSet();
        for (Slot slot : (Collection<Slot>) this.registry.registry.values()) {
            if (slot.get() != null) {
                this.pending.add(slot);
            }
        }
        this.total = this.pending.size();
        // type-4 packet with an empty payload
        byte[] request = new byte[5];
        request[0] = (byte) 4;
        ReadWriteBuffer.BigEndian.writeIntAt(request, 1, 0);
        this.session.send(request);
    }

    @Override
    public void wakeWaiters() {
    }

    @Override
    public void fire() {
        fail("Remote did not reply, " + this.pending.size() + " pending");
    }
}
