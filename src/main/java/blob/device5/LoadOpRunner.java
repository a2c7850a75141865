/*
 * Mapper that ActionCallback calls after a device's pending task completes; it ignores the Void
 * input and runs a LoadNow for the same device, priority and async flag.
 */
package blob.device5;

import blob.queue.Deferred;
import blob.queue.EventTask;
import blob.queue.MessageQueue;
import blob.util2.Supplier;

public final class LoadOpRunner implements Supplier.Mapper<Deferred<Void>, Void> {
	public final Device owner;
	public final MessageQueue dispatcher;
	public final int priority;
	public final boolean async;

	public LoadOpRunner(Device owner, MessageQueue dispatcher, int priority, boolean async) {
		this.owner = owner;
		this.dispatcher = dispatcher;
		this.priority = priority;
		this.async = async;
	}

	@Override public final Deferred<Void> get(Void dummy) {
		LoadNow action = new LoadNow(owner, priority, async);
		MessageQueue dispatcher = this.dispatcher;
		// Only the posting branch uses result; the inline branch returns setProtocol's own
		// Deferred.
		Deferred<Void> result = new Deferred<>();
		//run directly when already on the dispatcher's thread
		if(dispatcher.worker == Thread.currentThread()) {
			return action.get();
		}
		// The EventTask carries result, and that same object is returned to the caller at once,
		// before the queued load has run.
		dispatcher.post(new EventTask(0, action, result));
		return result;
	}
}
