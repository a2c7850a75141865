/*
 * Reacts to a value change by kind. Kind 0 republishes the target track's "#D<n>"/"#M<n>" list
 * through SelectionPublisher unless the publisher caused the change. Any other kind refreshes the
 * target FilteredList first, then runs a TaskRunner for the presets panel through a BlockingTask
 * on the main thread.
 */
package blob.groupsync;

import blob.observable.FilteredList;
import blob.presets14.MixerPresetsPanel;
import blob.queue.TaskRunner;
import blob.timing2.BlockingTask;
import blob.mixer21.Track;
import blob.binding7.Callback;
import blob.binding7.Slot;

public final class DispatchListener implements Callback {
	public final int kind;
	public final Object owner;
	public final Object target;

	public DispatchListener(int kind, Object owner, Object target) {
		this.kind = kind;
		this.owner = owner;
		this.target = target;
	}

	@Override
	public final void onValueChanged(Object value, Object source) {
		switch (kind) {
		case 0: {
			SelectionPublisher publisher = (SelectionPublisher) owner;
			Track ch = (Track) target;
			Boolean active = (Boolean) value;
			if (source != publisher) {
				publisher.publishSelection(ch);
			}
			break;
		}
		default: {
			MixerPresetsPanel panel = (MixerPresetsPanel) owner;
			Integer count = (Integer) value;
			((FilteredList) target).refresh();
			BlockingTask task = new BlockingTask(new TaskRunner(8, panel));
			task.runOnMainThread();
			break;
		}
		}
	}
}
