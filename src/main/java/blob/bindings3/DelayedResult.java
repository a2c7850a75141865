/*
 * Holds a selected index whose publication waits until the item chosen for it is ready. A
 * SearchHandler attached to the choice resolves the item and stores a PendingResult here. Each
 * change on one of the FieldFactory slots counts down that result's remaining total. finish,
 * reached at zero or called directly by the handler, publishes the index and hands the item to the
 * ResultSource.
 */
package blob.bindings3;

import blob.param4.Parameter2;
import blob.queue.MessageQueue;
import blob.pref.ValueHolder;
import blob.model.ContainerNode;
import blob.scheduler.ScheduledWorker;
import blob.timing.RepeatingTimer;
import blob.binding7.Callback;

/**
 * Delivers the resolved item once its bindings have reported or the wait has been cut short.
 */
public final class DelayedResult<T extends ContainerNode> extends ValueHolder implements Callback<Object> {
	public final IndexedChoice source;
	public final ResultSource<T> callback;
	public PendingResult<T> pending;
	public ScheduledWorker task;

	public DelayedResult(IndexedChoice src, FieldFactory[] fil, boolean auto, MessageQueue ctx, ResultSource cb) {
		// Starts with the choice's current index, so the holder has a value before any search
		// completes.
		super(src.get());
		source = src;
		callback = cb;

		for (FieldFactory sl : fil)
			sl.addListener(this);

		IndexedChoice s = src;
		s.addListener(new SearchHandler(this, s, callback, fil, auto, ctx));
	}

	public void finish() {
		PendingResult<T> p = pending;
		if (p == null) return;
		Object v = p.extra;
		int f = p.index;

		RepeatingTimer t = task;
		if (t != null) {
			t.stop();
			task = null;
		}
		value = f;
		T child = p.item;
		callback.onResult(child);
		transfer(f, v, this);
		// onResult or transfer may start a new selection that replaces pending, so only the result
		// just delivered is cleared.
		if (pending == p)
			pending = null;
	}

	@Override
	public void onValueChanged(Object changedSlot, Object o) {
		PendingResult<T> p = pending;
		if (p == null) return;
		// Reports that arrive while nothing is pending are ignored; with remaining at 2, the
		// second report triggers finish.
		if (--p.remaining == 0)
			finish();
	}

	@Override
	public void set(Object value, Object origin) {
		Integer idx = (Integer) value;
		source.set(idx, origin);
	}

	@Override
	public void update(Object value, Object origin) {
		Integer idx = (Integer) value;
		source.set(idx, origin);
	}

	@Override
	public Parameter2 getParameter() {
		return source.getParameter();
	}

	public static final class PendingResult<T> {
		public int remaining;
		public final T item;
		public final int index;
		public final Object extra;

		public PendingResult(ContainerNode n, int idx, Object v) {
			@SuppressWarnings("unchecked")
			T tmp = (T) n;
			item = tmp;
			index = idx;
			extra = v;
		}
	}

	public interface ResultSource<T extends ContainerNode> {
		T itemAt(int prefIndex);

		void onSelect(T parent);

		void onResult(ContainerNode parent);
	}
}
