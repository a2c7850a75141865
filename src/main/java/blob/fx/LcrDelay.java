/*
 * LCR delay model for EffectBank.Slots type 7: a fixed name, the delay category, and a reset that
 * binds no parameters.
 */
package blob.fx;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectType;

public final class LcrDelay extends Effect<EffectBank.Slots> {

	public LcrDelay(EffectBank.Slots ef) {
		super(ef);
	}

	@Override
	public String getName() {
		return "LCR Delay";
	}

	@Override
	public EffectType getCategory() {
		return EffectType.DELAY;
	}

	@Override
	public void reset() {
	}
}
