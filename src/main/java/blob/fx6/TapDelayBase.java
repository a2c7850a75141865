/*
 * Base for tap delays whose module is a RackBase; it fixes the name to St Tap Delay and the
 * category to DELAY, both final so subclasses cannot change them.
 */
package blob.fx6;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.rack.RackBase;

public abstract class TapDelayBase<T extends RackBase<?>> extends Effect<T> {

	public TapDelayBase(EffectModule module) {
		super(module);
	}

	@Override
	public final String getName() {
		return "St Tap Delay";
	}

	@Override
	public final EffectType getCategory() {
		return EffectType.DELAY;
	}
}
