package blob.netheader;

/*
 * Code that the shrinker had merged into AppConfigurator and that nothing of the app calls: library
 * copies (a coroutine-style task launcher on a future and WorkManager's recursive cancel) whose
 * future, work-database and runner types stand in no file. It stays out of the build (README).
 */

import androidx.work.impl.WorkDatabase;
import blob.collect.ArrayLists;
import blob.collect.ListOps;
import blob.functions.Block;
import blob.futures.Completer;
import blob.futures.PendingFuture;
import blob.futures.SafeFuture;
import blob.lang.Empty;
import blob.tasks.CancelRunnable;
import blob.scenes.TaskRunnable;
import blob.workdata.DependencyStore;
import blob.workdata.WorkSpecStore;
import blob.workruntime.WorkManagerHost;
import blob.workruntime.WorkProcessor;
import blob.workruntime.WorkRunner;
import blob.workruntime.WorkScheduler;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

final class AppConfiguratorLibraryCopies {
    /**
     * Runs block on executor and returns a future tied to a new completer. The task and the
     * listener registered on the completer's cancellation future share one cancelled flag. If
     * submission fails, for example because the executor rejects the task, the future completes
     * exceptionally instead of throwing.
     */
    public static final SafeFuture launchTask(ExecutorService executor, Block block) {
        Completer completer = new Completer<>();
        SafeFuture future = new SafeFuture<>(completer);
        completer.future = future;
        // This tag stays only if submission fails. A successful submission replaces it with
        // Empty.VALUE.
        completer.tag = MultiFactory.class;
        try {
            AtomicBoolean cancelled = new AtomicBoolean(false);
            CancelRunnable suspendPromise = new CancelRunnable(1, cancelled);
            DirectExecutor handler = DirectExecutor.INSTANCE;
            PendingFuture onCancel = completer.cancellationFuture;
            if (onCancel != null) {
                onCancel.addListener(suspendPromise, handler);
            }
            executor.execute(new TaskRunnable(cancelled, completer, block));
            Empty unit = Empty.VALUE;
            if (unit != null) {
                completer.tag = unit;
                return future;
            }
            return future;
        } catch (Exception e) {
            future.setException(e);
            return future;
        }
    }

    /**
     * Marks workSpecId and every transitive dependent cancelled unless it is already SUCCEEDED or
     * FAILED. Dependents of finished work are still visited, and an id reached through several
     * prerequisites is processed once per path.
     */
    public static final void cancelWorkRecursive(WorkManagerHost enqueuer, String workSpecId) {
        WorkDatabase workdatabase = enqueuer.database;
        WorkSpecStore dag = workdatabase.t();
        DependencyStore module = workdatabase.o();
        ArrayList prerequisites = ArrayLists.mutableOf(new String[]{workSpecId});
        while (prerequisites.isEmpty() == false) {
            String id = (String) ListOps.removeLast(prerequisites);
            WorkStatus state = dag.getState(id);
            if (state != WorkStatus.SUCCEEDED && state != WorkStatus.FAILED) {
                dag.markCancelled(id);
            }
            prerequisites.addAll(module.getDependents(id));
        }
        WorkProcessor enqueue = enqueuer.processor;
        WorkRunner token;
        // Only the root id is recorded as cancelled, removed from the runners and passed to the
        // schedulers. Its runner is interrupted after the lock is released.
        synchronized (enqueue.lock) {
            WorkLogger.getInstance();
            enqueue.cancelledIds.add(workSpecId);
            token = enqueue.removeRunner(workSpecId);
        }
        WorkProcessor.interrupt(token, 1);
        for (WorkScheduler scheduler : enqueuer.schedulers) {
            scheduler.cancel(workSpecId);
        }
    }
}
