/*
 * Pitch shifter model for EffectBank.Slots type 11: a fixed name, the pitch category, and a reset
 * that binds no parameters.
 */
package blob.fx;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectType;

public final class PitchShifter extends Effect<EffectBank.Slots> {

	public PitchShifter(EffectBank.Slots ef) {
		super(ef);
	}

	@Override
	public String getName() {
		return "Pitch Shifter";
	}

	@Override
	public EffectType getCategory() {
		return EffectType.PITCH;
	}

	@Override
	public void reset() {
	}
}
