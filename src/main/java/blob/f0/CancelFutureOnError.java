/*
 * Runs when an awaiting continuation is cancelled: it records a stop reason and cancels the
 * awaited future.
 */
package blob.f0;

import blob.a3.Unit;
import blob.l3.ErrorHandler;
import blob.runtime.LambdaBase;
import blob.future.ListenableFuture;

public final class CancelFutureOnError extends LambdaBase implements ErrorHandler {
    public final androidx.work.ListenableWorker workerResult;
    public final ListenableFuture<Object> future;

    @Override
    public final Object handleFailure(Object obj) {
        Throwable throwable = (Throwable) obj;

        if (throwable instanceof WorkerStoppedException) {
            androidx.work.ListenableWorker result = this.workerResult;
            WorkerStoppedException excp = (WorkerStoppedException) throwable;

            // The reason is stored only while mStopReason still holds -256, so a reason recorded
            // earlier is kept.
            result.mStopReason.compareAndSet(-256, excp.reason);
        }

        // Cancel is called without interrupting a running task, whatever throwable arrived.
        this.future.cancel(false);
        return Unit.INSTANCE;
    }

    public CancelFutureOnError(androidx.work.ListenableWorker result, ListenableFuture<Object> listenableFuture) {
        super(1);

        this.workerResult = result;
        this.future = listenableFuture;
    }
}
