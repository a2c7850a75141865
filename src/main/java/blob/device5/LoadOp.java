/*
 * Supplier that starts a protocol load on a Device, chaining it after the device's pendingTask
 * when one exists so that loads run one after another.
 */
package blob.device5;

import blob.queue.ActionCallback;
import blob.queue.Deferred;
import blob.queue.MessageQueue;
import blob.util2.Supplier;

public final class LoadOp implements Supplier<Deferred<Void>> {
	public final Device owner;
	public final MessageQueue dispatcher;
	public final int priority;
	public final boolean async;

	public LoadOp(Device owner, MessageQueue dispatcher, int priority, boolean async) {
		this.owner = owner;
		this.dispatcher = dispatcher;
		this.priority = priority;
		this.async = async;
	}

	@Override public final Deferred<Void> get() {
		Device owner = this.owner;
		Deferred<Void> task = owner.pendingTask;
		int priority = this.priority;
		boolean async = this.async;
		// If a task is pending, the load waits for it: a LoadOpRunner is attached as a listener,
		// and a fresh Deferred is returned for the caller to wait on. If none is pending,
		// setProtocol runs now and its own Deferred is returned.
		if(task != null) {
			LoadOpRunner action = new LoadOpRunner(owner, dispatcher, priority, async);
			Deferred<Void> result = new Deferred<>();
			task.addListener(new ActionCallback(0, action, result));
			return result;
		} else {
			return owner.setProtocol(priority, async);
		}
	}
}
