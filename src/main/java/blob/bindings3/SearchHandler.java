/*
 * Reacts to a new index on the choice by resolving the item it names and arming the DelayedResult.
 * When the choice has a parameter, the index is first translated to an option code. The item's
 * bindings are then narrowed to those keyed like a FieldFactory, and that count decides whether
 * completion is immediate or waits for reports.
 */
package blob.bindings3;

import blob.remote2.MixerCallbacks;
import blob.queue.MessageQueue;
import blob.param4.Parameter2;
import blob.d5.Holder;
import blob.model.ContainerNode;
import blob.scheduler.ScheduledWorker;
import blob.timing.RepeatingTimer;
import blob.binding7.Callback;
import blob.binding7.Slot;

import java.util.Iterator;
import java.util.List;

/**
 * Resolves the item for a selected index and completes the {@link DelayedResult} once the
 * item's relevant bindings have reported, or after a timeout.
 */
public final class SearchHandler implements Callback {
	public final DelayedResult handler;
	public final IndexedChoice options;
	public final DelayedResult.ResultSource picker;
	public final FieldFactory[] filters;
	public final boolean multi;
	public final MessageQueue executor;

	public SearchHandler(DelayedResult target, IndexedChoice source, DelayedResult.ResultSource cb,
	                     FieldFactory[] fil, boolean mode, MessageQueue main) {
		this.handler = target;
		this.options = source;
		this.picker = cb;
		this.filters = fil;
		this.multi = mode;
		this.executor = main;
	}

	@Override
	public void onValueChanged(Object newValue, Object origin) {
		Integer newFilterValue = (Integer) newValue;
		IndexedChoice opt = options;
		Parameter2 param = opt.getParameter();
		int filter = newFilterValue;

		if (param != null) {
			Holder h = opt.getParameter().getOptionAt(newFilterValue);
			// An index with no option is ignored, which leaves any earlier pending result in
			// place.
			if (h == null) return;
			filter = h.code;
		}
		DelayedResult.ResultSource cb = picker;
		ContainerNode child = cb.itemAt(filter);
		if (child == null) {
			// Finding no item still completes the result, so onResult receives null and the holder
			// takes the index.
			handler.pending = new DelayedResult.PendingResult<>(null, newFilterValue, origin);
			handler.finish();
			return;
		}

		List bindings = child.getBindings();
		for (Iterator it = bindings.iterator(); it.hasNext(); ) {
			String key = ((Slot) it.next()).getKey();
			Boolean f = true;

			for (FieldFactory c : filters)
				if (c.key.equals(key)) {
					f = Boolean.FALSE;
					break;
				}
			// Bindings whose key matches no factory are removed through the iterator; with keys
			// {gain, pan, mute} and factory keys {gain, mute}, two remain.
			if (f) it.remove();
		}
		DelayedResult h = handler;
		h.pending = new DelayedResult.PendingResult<>(child, newFilterValue, origin);
		if (bindings.isEmpty())
			h.finish();
		else {
			DelayedResult.PendingResult p = h.pending;
			p.remaining = bindings.size();
			if (multi) {
				cb.onSelect(child);
				h.finish();
			} else {
				// A newer selection replaces the previous worker, so only the latest pending
				// result has a running timer.
				RepeatingTimer t = h.task;
				if (t != null) t.stop();
				ScheduledWorker worker = new ScheduledWorker(1000 * 10);
				h.task = worker;
				worker.callback = new MixerCallbacks(9, h, executor);
				worker.start();
			}
		}
	}
}
