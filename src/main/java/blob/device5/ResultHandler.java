/*
 * When accepted, schedules a MixTask for the device, out port and Deferred (with the constant 2)
 * on the MessageQueue; the Void argument is ignored.
 */
package blob.device5;

import blob.queue.Deferred;
import blob.queue.MessageQueue;
import blob.effects10.MixTask;
import blob.util2.Action;

public final class ResultHandler implements Action.Consumer2<Void> {
	public final Device owner;
	public final MessageQueue dispatcher;
	public final MidiOutPort sink;
	public final Deferred result;

	public ResultHandler(Device owner, MessageQueue dispatcher, MidiOutPort sink, Deferred result) {
		this.owner = owner;
		this.dispatcher = dispatcher;
		this.sink = sink;
		this.result = result;
	}

	@Override public final void accept(Void obj) {
		MixTask task =  new MixTask(owner, sink, result, 2);
		dispatcher.execute(task);
	}
}
