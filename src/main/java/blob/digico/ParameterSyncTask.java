/*
 * Queries every pending slot from the console in batches and waits for the replies. startSync
 * either completes at once when runInline is set or starts a thread that runs run. That loop
 * refills inFlight from pending whenever it is empty, asks the owner to deliver a query for each
 * in-flight slot, and waits up to 50 ms between passes. acknowledge, called on the receive side,
 * removes answered slots and wakes the loop once the batch is empty. fire fails the sync with the
 * keys still in flight. Both threads lock inFlight.
 */
package blob.digico;

import blob.format.SerialHelper;
import blob.binding7.Slot;
import blob.connection3.AbstractConnection;
import blob.sync2.SyncController;

import java.util.ArrayList;
import java.util.Iterator;

public final class ParameterSyncTask extends SyncController implements Runnable {

    public int nextIndex = 0;
    /**
     * The sync thread adds slots here and acknowledge removes them, always while holding this
     * list's monitor.
     */
    public final ArrayList inFlight;
    public Slot<?>[] pending;
    public final AbstractConnection owner;

    public int batchSize;
    public long lastTime;

    public ParameterSyncTask(SyncTarget owner) {
        super(10000);
        this.owner = (AbstractConnection) owner;
        batchSize = 20;
        inFlight = new ArrayList<>(batchSize);
    }

    @Override
    public final void startSync() {
        if(runInline) {
            complete();
            return;
        }

        nextIndex = 0;
        new Thread(this, "sync").start();
    }

    public final void acknowledge(Slot<?> slot) {
        synchronized (inFlight) {
            for (Iterator<?> it = inFlight.iterator(); it.hasNext(); ) {
                Slot<?> p = (Slot<?>) it.next();
                if(p.equals(slot)) {
                    it.remove();
                    pump();
                    break;
                }
            }

            // When the batch empties, notifyAll ends the sync thread's 50 ms wait early.
            if(inFlight.isEmpty()) {
                synchronized (this) {
                    notifyAll();
                }
            }
        }
    }

    @Override
    public final void fire() {
        StringBuilder reason = new StringBuilder("No reply for ");
        synchronized (inFlight) {
            for (Object aInFlight : inFlight) {
                reason.append(" ").append(((Slot) aInFlight).getKey());
            }
        }
        fail(reason.toString());
    }

    @Override
    public final void wakeWaiters() {
        // Clearing running stops the loop at its next check.
        running = false;
    }

    @Override
    public final void run() {
        // minBatch starts at batchSize, which is 20, and is recomputed from how long the previous
        // batch took.
        int minBatch = batchSize;
        lastTime = 0;
        while (running) {
            synchronized (inFlight) {
                if(inFlight.isEmpty()) {
                    long currentTime = System.nanoTime();
                    // elapsed is in milliseconds. A lastTime of 0 marks the first batch, which
                    // keeps the full size.
                    long elapsed = (currentTime - lastTime) / 1000000;
                    if(lastTime > 0) {
                        // shrink the batch when replies to the previous batch came in slowly
                        float completionRate = 35f;
                        // For example, 20 slots answered in 400 ms take 20 ms each. That gives a
                        // factor of (35-20)/35 ≈ 0.43 and a next batch of round(0.43*20) = 9. At
                        // 35 ms or more per slot the factor clamps to 0 and the batch becomes 1.
                        float performanceFactor = (completionRate - (int)(elapsed / minBatch)) / completionRate;
                        performanceFactor = SerialHelper.clamp01(performanceFactor);
                        minBatch = Math.max(1, Math.round(performanceFactor * batchSize));
                    }

                    // Near the end of pending the count can be 0, which leaves inFlight empty.
                    int count = Math.min(minBatch, pending.length - nextIndex);
                    for (int i = 0; i < count; i++) {
                        inFlight.add(pending[nextIndex++]);
                    }
                    lastTime = System.nanoTime();
                }

                // Every in-flight slot is queried on each pass, not only the new ones, so an
                // unanswered slot is sent again after each wait.
                for(int i = 0; i < inFlight.size(); i++) {
                    Slot<?> slot = (Slot<?>) inFlight.get(i);
                    ((SyncTarget)owner).deliver(slot);
                }
            }

            // Completion needs every slot handed out and every in-flight query answered.
            boolean answered;
            synchronized (inFlight) {
                answered = inFlight.isEmpty();
            }
            // Completion needs both the last slot handed out and the in-flight list empty.
            if(nextIndex == pending.length && answered) {
                complete();
                break;
            }
            else {
                // Progress counts slots handed out. For example, 40 of 200 gives 20.
                setProgress(nextIndex * 100 / pending.length);
            }

            synchronized (this) {
                try {
                    this.wait(50);
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    /**
     * Implemented by the owner. deliver sends the query for one slot.
     */
    public interface SyncTarget {

        void deliver(Slot<?> slot);

    }

}
