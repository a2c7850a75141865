/*
 * A scheduled thread pool usable in try-with-resources that surfaces task failures. afterExecute
 * pulls the exception out of each finished future and hands its cause to ModuleFactory.rethrow.
 * close delegates to ThreadPoolUtil.shutdownPool, which shuts the pool down and blocks until it
 * terminates.
 */
package blob.executor;

import blob.mixer.ModuleFactory;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

public final class AutoClosingExecutor
	   extends ScheduledThreadPoolExecutor
	   implements RejectedExecutionHandler,AutoCloseable {
	
	/** @see ScheduledThreadPoolExecutor#ScheduledThreadPoolExecutor(int) */
	public AutoClosingExecutor(int corePoolSize) {
		super(corePoolSize);
	}

    /** Passes the failure of a completed future on **/
    @SuppressWarnings("nls")
	@Override
	public final void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // Futures capture task exceptions, which leaves t null on failure, so get() is needed to
        // see them.
        if (t == null && r instanceof Future<?>) {
            try {
                Future<?> future = (Future<?>) r;
                // A periodic task is not done after a normal run, and skipping it keeps get() from
                // blocking the worker thread.
                if (future.isDone()) {
                    future.get();
                }
            } catch (CancellationException ce) {
                // cancelled, no error
            } catch (ExecutionException ee) {
            	ModuleFactory.rethrow(ee.getCause());
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Shuts down and waits for termination */
	@Override
	public final void close() {
		ThreadPoolUtil.shutdownPool(this);
	}

	@Override
	public final void rejectedExecution(Runnable runnable,
			ThreadPoolExecutor executor) {
		
	}
}
