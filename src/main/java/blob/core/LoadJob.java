package blob.core;

import blob.lang.LoadCallback;
import blob.lang.LoaderPool;
import blob.timing2.BlockingTask;
import blob.util2.Action;

/**
 * Runs one load on the pool's executor. The provider's key is loaded once: the first job marks it
 * pending and lets the provider load it, handing the result to consumer through a LoadCallback,
 * which clears the mark and wakes the waiters. A job that finds the key pending waits for that
 * load, then posts retry to the main thread, which asks again and now finds the result. Both
 * callers pass kind 2.
 */
public final class LoadJob implements Runnable {
	public final LoaderPool pool;
	public final LoaderPool.Provider<?> provider;
	public final Runnable retry;
	public final Action.Consumer2 consumer;
	public final int kind;

	public LoadJob(LoaderPool pool, LoaderPool.Provider<?> provider, Runnable retry, Action.Consumer2 consumer, int kind) {
		this.pool = pool;
		this.provider = provider;
		this.retry = retry;
		this.consumer = consumer;
		this.kind = kind;
	}

	@Override
	public final void run() {
		Object token = provider.get();
		Object pendingToken = null;
		synchronized (pool.pending) {
			int index = pool.pending.indexOf(token);
			if (index < 0) {
				pool.pending.add(token);
			} else {
				// LoadCallback notifies on the instance it was given, so wait on that one.
				pendingToken = pool.pending.get(index);
			}
		}
		if (pendingToken == null) {
			provider.release(new LoadCallback(pool, token, consumer));
			return;
		}
		synchronized (pendingToken) {
			while (isPending(pendingToken)) {
				try {
					pendingToken.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
		new BlockingTask(retry).postToMainThread();
	}

	private boolean isPending(Object token) {
		synchronized (pool.pending) {
			for (Object each : pool.pending) {
				if (each == token) {
					return true;
				}
			}
			return false;
		}
	}
}
