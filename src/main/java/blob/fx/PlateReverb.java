/*
 * Plate reverb model for EffectBank.Slots type 2: a fixed name, the reverb category, and a reset
 * that binds no parameters.
 */
package blob.fx;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectType;

public final class PlateReverb extends Effect<EffectBank.Slots> {

	public PlateReverb(EffectBank.Slots ef) {
		super(ef);
	}

	@Override
	public String getName() {
		return "Plate Reverb";
	}

	@Override
	public EffectType getCategory() {
		return EffectType.REVERB;
	}

	@Override
	public void reset() {
	}
}
