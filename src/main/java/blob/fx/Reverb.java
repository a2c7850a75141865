/*
 * Reverb model for EffectBank.Slots type 0: a fixed name, the reverb category, and a reset binding
 * no parameters.
 */
package blob.fx;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectType;

public final class Reverb extends Effect<EffectBank.Slots> {

	public Reverb(EffectBank.Slots ef) {
		super(ef);
	}

	@Override
	public String getName() {
		return "Reverb";
	}

	@Override
	public EffectType getCategory() {
		return EffectType.REVERB;
	}

	@Override
	public void reset() {
	}
}
