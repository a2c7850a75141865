/*
 * Handles two value-change cases chosen by kind. Kind 0 defers ParamGroup link changes by posting
 * a Task onto the message queue. Kind 1 passes a track's selection change to a publisher unless
 * the publisher itself made the change.
 */
package blob.binding;

import blob.mixer21.Track;
import blob.groupsync.SelectionPublisher;
import blob.queue.MessageQueue;
import blob.binding7.Callback;
import blob.binding7.Slot;

public final class PairCallback implements Callback {
	public final int kind;
	public final Object owner;
	public final Object target;

	public PairCallback(int kind, Object owner, Object target) {
		this.kind = kind;
		this.owner = owner;
		this.target = target;
	}

	@Override
	public final void onValueChanged(Object newValue, Object source) {
		switch (this.kind) {
			case 0: {
				ParamGroup group = (ParamGroup)this.owner;
				MessageQueue queue = (MessageQueue)this.target;
				Boolean enabled = (Boolean)newValue;
				// The enabled value is not read; the Task gets the change's source and rebuilds
				// the group's links when the queue runs it.
				queue.post(new Task(0, group, source));
				return;
			}
			case 1: {
				SelectionPublisher publisher = (SelectionPublisher)this.owner;
				Track track = (Track)this.target;
				Boolean selected = (Boolean)newValue;
				// Skipping changes the publisher made stops its own publish from coming back as a
				// new selection.
				if (source != publisher) {
					publisher.publishSelection(track);
				}

				return;
			}
		}
	}
}
