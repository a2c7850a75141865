package blob.dispatch;

import blob.coroutines.CoroutineContext;
import blob.runtime.ExecutorDispatcherBase;

/**
 * Dispatcher that hands blocks to the default scheduler with the blocking task
 * context
 */
public final class IoDispatcher extends ExecutorDispatcherBase {
    /**
     * The shared instance of the {@link IoDispatcher}
     */
    public static final IoDispatcher IO = new IoDispatcher();

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        // Uses the Default dispatcher's scheduler instead of a pool of its own, tagged with the
        // blocking context. The flag is false here and true in dispatchTail.
        DefaultDispatcher.Default.scheduler.dispatch(block, SchedulerDefaults.blockingContext, false);
    }

    @Override
    public void dispatchTail(CoroutineContext context, Runnable block) {
        DefaultDispatcher.Default.scheduler.dispatch(block, SchedulerDefaults.blockingContext, true);
    }
}
