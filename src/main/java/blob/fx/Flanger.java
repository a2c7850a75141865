/*
 * Flanger model for EffectBank.Slots type 9: a fixed name, the modulation category, and a reset
 * that binds no parameters.
 */
package blob.fx;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectType;

public final class Flanger extends Effect<EffectBank.Slots> {

	public Flanger(EffectBank.Slots ef) {
		super(ef);
	}

	@Override
	public String getName() {
		return "Flanger";
	}

	@Override
	public EffectType getCategory() {
		return EffectType.MODULATION;
	}

	@Override
	public void reset() {
	}
}
