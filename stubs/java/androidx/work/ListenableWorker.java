package androidx.work;

import android.content.Context;

import blob.future.ListenableFuture;

/**
 * Stand-in for androidx.work.ListenableWorker (Google's library is not served here): keeps the
 * context and parameters, defines the results a worker returns, and starts its work.
 */
public abstract class ListenableWorker extends d {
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
