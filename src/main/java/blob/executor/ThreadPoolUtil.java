/*
 * Static helpers. toSpliterator wraps a collection in a spliterator declaring ordered, non-null,
 * immutable contents, which the caller must keep true. shutdownPool, used by
 * AutoClosingExecutor.close, shuts a pool down and blocks until it terminates.
 */
package blob.executor;

import android.os.Build;

import java.util.Collection;

import java.util.Spliterator;
import java.util.Spliterators;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

/** Concurrency helpers.
 */
public final class ThreadPoolUtil {
	@SuppressWarnings("unchecked")
	public static final Spliterator toSpliterator(Collection source) {
		int properties = Spliterator.ORDERED | Spliterator.NONNULL | Spliterator.IMMUTABLE;
		return Spliterators.spliterator(source, properties);
	}

	/** Shuts the executor down and waits for it to terminate. */
	@SuppressWarnings("nls")
	public static void shutdownPool(
		 AutoClosingExecutor executorRef) {
		// the common pool is not shut down on newer versions
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M 
		 && (Object) executorRef == ForkJoinPool.commonPool()) {
			return;
		}
		boolean terminated = executorRef.isTerminated();
		if (!terminated) {
			executorRef.shutdown();
			boolean interrupted = false;
			// Waits in one-day slices. The first interrupt escalates to shutdownNow, later ones
			// only keep the loop going, and the interrupt flag is restored once the pool has
			// terminated.
			while (!terminated) {
				try {
					terminated = executorRef.awaitTermination(1, TimeUnit.DAYS);
				} catch (InterruptedException e) {
					if (!interrupted) {
						executorRef.shutdownNow();
						interrupted = true;
					}
				}
			}
			
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
