/*
 * Stereo reverb model for EffectBank.Slots type 1: a fixed name, the reverb category, and a reset
 * binding no parameters.
 */
package blob.fx;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectType;

public final class StereoReverb extends Effect<EffectBank.Slots> {

	public StereoReverb(EffectBank.Slots ef) {
		super(ef);
	}

	@Override
	public String getName() {
		return "Stereo Reverb";
	}

	@Override
	public EffectType getCategory() {
		return EffectType.REVERB;
	}

	@Override
	public void reset() {
	}
}
