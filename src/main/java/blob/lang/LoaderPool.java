/*
 * Holds the cache that finished loads are tracked in, the list of pending load tokens
 * (LoadCallback locks on it) and the environment's scheduled executor. Provider describes a source
 * that can be fetched and released.
 */
package blob.lang;

import blob.common2.CommonUtil;
import blob.cache.Loader;

import java.util.ArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class LoaderPool {
	public final Loader cache;
	public final ScheduledThreadPoolExecutor executor;
	public final ArrayList<Object> pending;

	public LoaderPool(Loader x) {
		this.pending = new ArrayList<>();
		this.cache = x;
		this.executor = CommonUtil.environment.getScheduler();
	}
	public interface Provider<T> {
		public void release(LoadCallback loadCallback);
		public Object get();
	}
}
