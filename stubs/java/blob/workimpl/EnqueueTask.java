package blob.workimpl;

import blob.a3.Unit;
import blob.f0.WorkContinuationImpl;
import blob.functions.Block;
import blob.netheader.WorkRequest;

/**
 * Stand-in for androidx.work's EnqueueRunnable (the project's copy of it, blob.f0.ContinuationRunnable,
 * needs WorkManager's database and schedulers, which it lacks): hands each request of a
 * continuation to its work manager and marks the continuation enqueued.
 */
public final class EnqueueTask implements Block {
    public final WorkContinuationImpl continuation;

    public EnqueueTask(WorkContinuationImpl continuation) {
        this.continuation = continuation;
    }

    @Override
    public Object invoke() {
        for (WorkRequest request : continuation.requests) {
            continuation.workManagerImpl.enqueue(request);
        }
        continuation.hasEnqueued = true;
        return Unit.INSTANCE;
    }
}
