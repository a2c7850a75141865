/*
 * A send whose pan slot can be switched off and back on. level3 remembers the slot, and applyLevel
 * binds either it or null through SendTrack's setPan. syncFromChannel drives this from the target
 * channel's active flag.
 */
package blob.mixer15;

import blob.binding4.NullSafeDelegate;
import blob.mixsession.MixerBase;
import blob.binding7.Slot;

public class SendFader extends SendTrack {
	public Slot<Float> level3;
	public boolean enabled2 = true;

	public SendFader(int slotIndex) {
		super(slotIndex);
	}

	@Override
	public Slot<Float> getPanProperty() {
		return level3;
	}

	@Override
	public final boolean isRoutable() {
		return enabled2;
	}

	@Override
	public void resolveValues() {
		super.resolveValues();
		level3 = NullSafeDelegate.of(level3);
	}

	@Override
	public void setPan(Slot<Float> property) {
		super.setPan(property);
		level3 = property;
	}

	public void setEnabled(boolean value) {
		if (value) {
			applyLevel(level3);
		} else {
			applyLevel(null);
		}
	}

	// binds the slot without remembering it, notifying only when it changes
	public final void applyLevel(Slot<Float> level) {
		// changed compares against the pan bound before replacement, so rebinding the same slot
		// sends no notification.
		boolean changed = level != pan;
		super.setPan(level);
		if (changed) {
			notifyValue(this, getPath());
		}
	}

	public final void syncFromChannel(MixerBase<?> state) {
		int i = index;
		// A negative index has no channel and leaves the binding unchanged.
		if (i >= 0) {
			boolean enabled = state.channels[i].channelState.active;
			setEnabled(enabled);
		}
	}
}
