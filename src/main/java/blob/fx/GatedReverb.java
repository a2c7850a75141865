/*
 * Gated reverb model for EffectBank.Slots type 3: a fixed name, the GATED_REVERB category, and an
 * empty reset binding nothing.
 */
package blob.fx;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectType;

public final class GatedReverb extends Effect<EffectBank.Slots> {

	public GatedReverb(EffectBank.Slots ef) {
		super(ef);
	}

	@Override
	public String getName() {
		return "Gated Reverb";
	}

	@Override
	public EffectType getCategory() {
		return EffectType.GATED_REVERB;
	}

	@Override
	public void reset() {
	}
}
