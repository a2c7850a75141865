package blob.pitch;

import blob.binding.Effect;
import blob.binding7.Callback;

public final class PitchParamListener implements Callback {
	public final EffectSlot owner;
	public final EffectRack host;
	public final int index;

	/**
	 * Any change with a non-null source, whatever its value, re-applies owner as control 0 of
	 * the host's effect at index.
	 */
	@Override public final void onValueChanged(Object value, Object source) {
		String k=(String)value;
		if (source == null) return;
		((Effect) host.effects.get(index)).setControl(0, owner);
	}

	public PitchParamListener(EffectSlot owner, EffectRack host, int index) {
		this.owner = owner;
		this.host = host;
		this.index = index;
	}
}
