/*
 * Exposes a boolean slot as its negation, with a toggle shortcut on a second slot. Changes of the
 * inner slot are relayed to this binding's listeners. Changes of the integer source push whether
 * that source equals 2 into target.
 */
package blob.bindings3;

import blob.pref.ValueHolder;
import blob.wing.ForwardingSource;
import blob.binding7.Callback;
import blob.binding7.Slot;

public final class Inverter extends ForwardingSource {
	public final Slot<Boolean> outer, inner;
	public ValueHolder target;
	public Slot<Boolean> gate;

	public Inverter(Slot<Boolean> innerSlot, Slot<Boolean> outerSlot, Slot<Integer> src) {
		super(src);
		this.inner = innerSlot;
		this.outer = outerSlot;
		innerSlot.addListener(new ChangeRelay());
		src.addListener(this);
	}

	@Override
	public void onValueChanged(Object intV, Object value) {
		Integer mode = (Integer) intV;
		ValueHolder tgt = target;
		if (tgt == null) return;
		tgt.transfer((Integer) source.get() == 2, value, tgt);
	}

	/**
	 * Subscriptions are made once in the constructor, so registering adds and removes nothing.
	 */
	@Override
	public void register() {
	}

	@Override
	public void unregister() {
	}

	@Override
	public void set(Object value, Object origin) {
		Boolean v = (Boolean) value;
		ValueHolder tgt = target;
		// When target holds true and gate reads true, the write toggles outer instead, and inner
		// is left untouched.
		if (tgt != null && (Boolean) tgt.value) {
			Slot<Boolean> ctrl = gate;
			if (ctrl != null && ctrl.get()) {
				Slot<Boolean> outerSlot = outer;
				outerSlot.set(!outerSlot.get(), origin);
				return;
			}
		}
		Boolean val = !v;
		inner.set(val, origin);
	}

	@Override
	public Object get() {
		return !inner.get();
	}

	@Override
	public void update(Object value, Object origin) {
		Boolean v = !(Boolean) value;
		inner.update(v, origin);
	}

	public final class ChangeRelay implements Callback {
		@Override
		public void onValueChanged(Object o, Object value) {
			Boolean v = (Boolean) o;
			notifyChanged(value);
		}
	}
}
