/*
 * Supplier that delays a call to owner.setProtocol with a fixed priority and async flag until get
 * runs; LoadOpRunner either runs it inline or posts it.
 */
package blob.device5;

import blob.queue.Deferred;
import blob.util2.Supplier;

public final class LoadNow implements Supplier<Deferred<Void>> {
	public final Device owner;
	public final int priority;
	public final boolean async;

	public LoadNow(Device owner, int priority, boolean async) {
		this.owner = owner;
		this.priority = priority;
		this.async = async;
	}

	@Override public final Deferred<Void> get() {
		return owner.setProtocol(priority, async);
	}
}
