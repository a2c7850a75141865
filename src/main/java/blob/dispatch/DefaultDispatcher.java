/*
 * Runs coroutine blocks on one CoroutineScheduler built from the SchedulerDefaults pool sizes,
 * keep-alive and name. Both dispatch methods hand the block to CoroutineScheduler.dispatchDefault
 * and differ only in the int they pass: 6 for normal dispatch and 2 for tail dispatch. The shared
 * Default instance cannot be closed.
 */
package blob.dispatch;

import blob.coroutines.CoroutineContext;
import blob.runtime.DispatcherBase;

/**
 * Dispatcher that runs blocks on a shared {@link CoroutineScheduler}
 */
public final class DefaultDispatcher extends DispatcherBase {
    /**
     * The shared instance of the {@link DefaultDispatcher}
     */
    public static final DefaultDispatcher Default = new DefaultDispatcher();

    /**
     * IoDispatcher also submits its blocks to this scheduler through Default.
     */
    public final CoroutineScheduler scheduler;

    public DefaultDispatcher() {
        this.scheduler = new CoroutineScheduler(SchedulerDefaults.corePoolSize,
                SchedulerDefaults.maxPoolSize, SchedulerDefaults.idleWorkerKeepAlive, SchedulerDefaults.schedulerName);
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        CoroutineScheduler.dispatchDefault(scheduler, block, 6);
    }

    @Override
    public void dispatchTail(CoroutineContext context, Runnable block) {
        CoroutineScheduler.dispatchDefault(scheduler, block, 2);
    }

    @Override
    public void close() throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @Override
    public String toString() {
        return "Dispatchers.Default";
    }
}
