package androidx.work;

import android.content.Context;

import blob.future.ListenableFuture;

import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

/**
 * Stand-in for androidx.work.Worker (Google's library is not served here): a worker whose work is
 * one blocking doWork() call, run on the parameters' background executor.
 */
public abstract class Worker extends ListenableWorker {
    public Worker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public abstract Result doWork();

    @Override
    public final ListenableFuture<Result> startWork() {
        mUsed = true;
        Task task = new Task(this);
        mWorkerParams.mBackgroundExecutor.execute(task);
        return task;
    }

    /** The run of doWork, with listeners that are run once it is done. */
    static final class Task extends FutureTask<Result> implements ListenableFuture<Result> {
        private final java.util.List<Runnable> listeners = new java.util.ArrayList<>();

        Task(Worker worker) {
            super(worker::doWork);
        }

        @Override
        public void addListener(Runnable listener, Executor executor) {
            synchronized (listeners) {
                if (!isDone()) {
                    listeners.add(() -> executor.execute(listener));
                    return;
                }
            }
            executor.execute(listener);
        }

        @Override
        protected void done() {
            synchronized (listeners) {
                listeners.forEach(Runnable::run);
                listeners.clear();
            }
        }
    }
}
