/*
 * Keeps the gain controls of linked effects in an effect rack moving together and holds the shared
 * value itself. bind collects every effect that has a LINK slot and listens to those slots through
 * a PairCallback. Each link toggle posts Task kind 0, which attaches a Link to the gain of every
 * effect whose link is on and sets current. When a gain changes, propagate copies its display
 * value to the other linked gains and to the group. Access to children is synchronized on the
 * group instance.
 */
package blob.binding;

import blob.fx6.StereoDelay;
import blob.model.Binder2;
import blob.model.Node2;
import blob.param4.Parameter2;
import blob.rack3.ParamKeys;
import blob.queue.MessageQueue;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.pref.ValueHolder;

import java.util.ArrayList;

public final class ParamGroup extends ValueHolder<Float> implements Binder2 {
	public Slot<Float> current;
	public final ArrayList<Effect> children = new ArrayList<>();
	public final ArrayList<Link> pending = new ArrayList<>();
	public final EffectRack<?> root;
	public final PairCallback listener;

	public ParamGroup(EffectRack<?> root, MessageQueue queue) {
		super(Float.valueOf(0.0F));
		this.root = root;
		this.listener = new PairCallback(0, this, queue);
		ArrayList effects = root.effects;
		int size = effects.size();
		for (int i = 0; i < size; i++) {
			((Effect)effects.get(i)).dispatch(this);
		}

		// The first bind, with null arguments, fills children and posts the first link rebuild.
		this.bind((Node2)null, (String)null, (Object)null);
	}

	@Override
	public final void set(Float value, Object source) {
		transfer(value, source, this);
		// A value the group sets on itself stops here. Any other set is pushed to every linked
		// gain.
		if (source == this) {
			return;
		}

		this.propagate(this, this);
	}

	// Applies the origin's display value to the gain of every linked effect
	public final void propagate(Slot<Float> origin, Object source) {
		synchronized (this) {
			// Working in display units lets gains with different scales match, since each gain
			// parses the display value back into its own units.
			float displayValue = origin.getParameter().toDisplayUnit(origin.get().floatValue());
			ArrayList<Effect> children = this.children;
			int size = children.size();
			for (int i = 0; i < size; i++) {
				Effect effect = children.get(i);
				if (effect.getSlot(ParamKeys.LINK).get()) {
					Slot gain = effect.findControl();
					// The gain that started the change is not written back.
					if (gain == origin) {
						continue;
					}
					gain.set(gain.getParameter().parseDisplayValue(displayValue), source);
				}
			}

			if (origin != this) {
				// Setting with the group as source returns before propagating, so this update does
				// not recurse.
				this.set(origin.get(), this);
			}
		}
	}

	@Override
	public final void bind(Node2 node, String key, Object data) {
		synchronized (this) {
			ArrayList<Effect> children = this.children;
			int size = children.size();
			for (int i = 0; i < size; i++) {
				Effect effect = children.get(i);
				// Old listeners are removed before children is cleared, so rebinding never leaves
				// a slot with two listeners.
				effect.getSlot(ParamKeys.LINK).removeListener(this.listener);
			}

			this.children.clear();
			ArrayList effects = this.root.effects;
			int count = effects.size();
			for (int i = 0; i < count; i++) {
				Effect effect = (Effect)effects.get(i);
				Slot slot = effect.getSlot(ParamKeys.LINK);
				if (slot == null) {
					continue;
				}
				this.children.add(effect);
				slot.addListener(this.listener);
			}

			// Calling the listener directly posts a rebuild task at once, even if no link slot
			// changed.
			this.listener.onValueChanged((Object)null, (Object)null);
		}
	}

	@Override
	public final Parameter2 getParameter() {
		Slot<Float> current = this.current;
		if (current == null) {
			// With no linked gain yet, a tap-time parameter is used as the default.
			return new StereoDelay.TapTime("");
		}
		return current.getParameter();
	}

	public final class Link implements Callback {
		public final Slot<Float> source;

		public Link(Slot<Float> source) {
			this.source = source;
			source.addListener(this);
		}

		@Override
		public final void onValueChanged(Object newValue, Object origin) {
			Float value = (Float)newValue;
			// Changes with no origin, and changes the group made itself, do not propagate, which
			// avoids loops.
			if (origin != null) {
				ParamGroup group = ParamGroup.this;
				if (origin != group) {
					group.propagate(this.source, group);
				}
			}
		}
	}
}
