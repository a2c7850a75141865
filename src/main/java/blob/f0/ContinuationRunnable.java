/*
 * Enqueues a work continuation. It rejects a continuation whose ids overlap the set returned by
 * collectIds, writes the work in one database transaction, and then asks the schedulers to run it
 * if enqueueing reported a need.
 */
package blob.f0;

import androidx.work.impl.WorkDatabase;

import blob.a3.Unit;
import blob.l3.Action;
import blob.o0.ContinuationEnqueuer;
import blob.o0.WorkEnqueueHelper;

import java.util.HashSet;
import java.util.Iterator;

public final class ContinuationRunnable implements Action {
    public final WorkContinuationImpl continuation;

    @Override
    public final Object call() {
        int flags = WorkEnqueueHelper.flags;
        WorkContinuationImpl continuation = this.continuation;

        WorkManagerImpl manager = continuation.workManagerImpl;
        HashSet allIds = new HashSet();
        allIds.addAll(continuation.ids);
        HashSet visitedIds = WorkContinuationImpl.collectIds(continuation);

        boolean cycleDetected = false;
        Iterator iterator = allIds.iterator();

        // A single id shared with visitedIds counts as a cycle and stops the scan.
        while (iterator.hasNext()) {
            if (visitedIds.contains(iterator.next())) {
                cycleDetected = true;
                break;
            }
        }

        if (!cycleDetected) {
            allIds.removeAll(continuation.ids);
        }

        if (cycleDetected) {
            throw new IllegalStateException("WorkContinuation has cycles (" + continuation + ")");
        }

        boolean needsScheduling = false;
        WorkDatabase db = manager.workDatabase;
        androidx.work.Configuration config = manager.configuration;

        db.beginTransaction();

        try {
            ContinuationEnqueuer.enqueue(db, config, continuation);
            needsScheduling = WorkEnqueueHelper.enqueueAll(continuation);

            // setTransactionSuccessful is reached only if both enqueue calls return normally; a
            // throw skips it, so endTransaction in finally rolls the writes back.
            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }

        // Scheduling runs after endTransaction, so it only happens once the enqueue has been
        // committed.
        if (needsScheduling) {
            Schedulers.schedule(config, manager.workDatabase, manager.schedulers);
        }

        return Unit.INSTANCE;
    }

    public ContinuationRunnable(WorkContinuationImpl workContinuationImpl) {
        this.continuation = workContinuationImpl;
    }
}
