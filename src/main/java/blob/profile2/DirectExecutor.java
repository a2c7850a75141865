package blob.profile2;

import java.util.concurrent.Executor;

// runs each task on the calling thread
public final class DirectExecutor implements Executor {
    @Override
    public final void execute(Runnable runnable) {
        // Any exception thrown by the task reaches the caller of execute.
        runnable.run();
    }
}
