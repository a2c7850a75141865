/*
 * Follows a SelectionTracker and re-targets itself to the enabled slot of whichever insert the
 * tracker has selected. Reads and writes go to that slot. Its changes, as well as selection
 * changes, are reported to this binding's listeners.
 */
package blob.bindings3;

import blob.module.ProcessorModule;
import blob.wing.ForwardingSource;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.session12.MixerSessionBase;

/**
 * Forwards to the enabled slot of the insert currently selected by a {@link SelectionTracker}.
 */
public final class ProxyBinding extends ForwardingSource {
	public Slot<Boolean> bound;
	public final ReevaluateListener listener = new ReevaluateListener();

	public ProxyBinding(MixerSessionBase s, int offset) {
		super(new SelectionTracker(s, offset));
	}

	@Override
	public void onValueChanged(Object newValue, Object origin) {
		ProcessorModule v = (ProcessorModule) newValue;
		// Detaches from the previous insert first, so a stale slot can no longer raise
		// notifications here.
		if (bound != null) {
			bound.removeListener(listener);
			bound = null;
		}
		SelectionTracker selection = (SelectionTracker) source;
		if (selection.value != null) {
			Slot<Boolean> enabled = selection.selected.enabled;
			bound = enabled;
			if (enabled != null)
				enabled.addListener(listener);
		}
		notifyChanged(origin);
	}

	@Override
	public void register() {
		super.register();
		SelectionTracker sel = (SelectionTracker) source;
		// Binds to the selection already present at registration, since no selection change may
		// follow.
		if (sel.value != null) {
			Slot<Boolean> enabled = sel.selected.enabled;
			bound = enabled;
			if (enabled != null)
				enabled.addListener(listener);
		}
	}

	@Override
	public void set(Object value, Object origin) {
		Slot<Boolean> l = bound;
		if (l == null) return;
		l.set((Boolean) value, origin);
	}

	@Override
	public Object get() {
		Slot<Boolean> l = bound;
		// With no insert bound, reads give false and writes are dropped.
		if (l == null) return Boolean.FALSE;
		return l.get();
	}

	@Override
	public void unregister() {
		Slot<Boolean> b = bound;
		// Detaching before super.unregister leaves no listener on the insert's slot afterwards.
		if (b != null) {
			b.removeListener(listener);
			bound = null;
		}
		super.unregister();
	}

	public final class ReevaluateListener implements Callback {
		@Override
		public void onValueChanged(Object o, Object old) {
			Boolean v = (Boolean) o;
			notifyChanged(ProxyBinding.this);
		}
	}
}
