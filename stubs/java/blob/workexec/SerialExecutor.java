package blob.workexec;

import blob.threading.TaskExecutor;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Stand-in for androidx.work's SerialExecutor (the project's copy of WorkManager lacks it): runs
 * its tasks one after another, in the order given, on a backing executor.
 */
public final class SerialExecutor implements TaskExecutor {
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final Executor executor;
    private Runnable active;

    public SerialExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void execute(Runnable command) {
        tasks.add(() -> {
            try {
                command.run();
            } finally {
                scheduleNext();
            }
        });
        if (active == null) {
            scheduleNext();
        }
    }

    private synchronized void scheduleNext() {
        active = tasks.poll();
        if (active != null) {
            executor.execute(active);
        }
    }
}
