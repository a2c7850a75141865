/*
 * Mono delay model for EffectBank.Slots type 4: a fixed name, the delay category, and a reset that
 * binds no parameters.
 */
package blob.fx;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectType;

public final class MonoDelay extends Effect<EffectBank.Slots> {

	public MonoDelay(EffectBank.Slots ef) {
		super(ef);
	}

	@Override
	public String getName() {
		return "Mono Delay";
	}

	@Override
	public EffectType getCategory() {
		return EffectType.DELAY;
	}


	@Override
	public void reset() {
	}
}
