package androidx.work;

import android.content.Context;

import blob.future.ListenableFuture;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for androidx.work.ListenableWorker (Google's library is not served here): keeps the
 * context and parameters, defines the results a worker returns, and starts its work.
 */
public abstract class ListenableWorker {
    /** Set once the worker has been started; a factory must never hand out a used worker. */
    public boolean mUsed;
    /** Why the worker was stopped; -256 until a reason is recorded. */
    public final AtomicInteger mStopReason = new AtomicInteger(-256);
    public final Context mAppContext;
    public final WorkerParameters mWorkerParams;

    public ListenableWorker(Context appContext, WorkerParameters workerParams) {
        this.mAppContext = appContext;
        this.mWorkerParams = workerParams;
    }

    /** Starts the work; the future completes with its result. */
    public abstract ListenableFuture<Result> startWork();

    /** The outcome of a run. */
    public abstract static class Result {
        public static final class Success extends Result {
        }

        public static final class Retry extends Result {
        }

        public static final class Failure extends Result {
        }
    }
}
