/*
 * Awaits a ListenableFuture from a suspend lambda. A pending future gets a cancellable
 * continuation that a FutureListener resumes on the direct executor, with CancelFutureOnError
 * attached for cancellation. A finished future is read at once. Failures, including the cause
 * inside an ExecutionException, are rethrown unchecked.
 */
package blob.f0;

import blob.effects.EffectUtils;
import blob.f3.SuspendLambda;
import blob.profile2.DirectExecutor;
import blob.netheader.WorkLogger;
import blob.r3.CancellableContinuation;
import blob.future.ListenableFuture;

import java.util.concurrent.ExecutionException;

public final class FutureKt {
    public static final int LOG_TAG_ID = 0;

    public static final Object awaitFuture(ListenableFuture listenableFuture, androidx.work.ListenableWorker result, SuspendLambda lambda) {
        try {
            Object value;
            boolean interrupted;

            interrupted = false;

            try {
                if (!listenableFuture.isDone()) {
                    CancellableContinuation continuation = new CancellableContinuation(1, EffectUtils.getCachedInstance(lambda));
                    continuation.initCancellability();

                    listenableFuture.addListener(new FutureListener(listenableFuture, continuation), DirectExecutor.INSTANCE);
                    continuation.invokeOnCancellation(new CancelFutureOnError(result, listenableFuture));

                    value = continuation.getResult();
                } else {
                    // Wait for the completed value, keeping the interrupt flag
                    while (true) {
                        try {
                            value = listenableFuture.get();
                            break;
                        } catch (InterruptedException e) {
                            // An interrupt does not abandon the read: get is retried, and the
                            // interrupt is restored on the thread afterwards, or before any other
                            // failure is rethrown.
                            interrupted = true;
                        } catch (Throwable throwable) {
                            if (interrupted) {
                                Thread thread = Thread.currentThread();
                                thread.interrupt();
                            }

                            throw throwable;
                        }
                    }

                    if (interrupted) {
                        Thread thread = Thread.currentThread();
                        thread.interrupt();
                    }
                }
            } catch (ExecutionException e) {
                Throwable cause = e.getCause();
                // The future's own failure is rethrown instead of the ExecutionException wrapper;
                // the inner catch lets that wrapper pass after restoring the interrupt.
                throw cause;
            }

            return value;
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw only tells the compiler that this path ends.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        WorkLogger.tag("WorkerWrapper");
    }
}
