/*
 * Gated reverb effect for a ModFxChain whose reset binds a decay time in seconds to the first slot
 * parameter and a feedback percentage to the second.
 */
package blob.modfx;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.param.curve.TextLabel;
import blob.format.PrecisionParam;

public final class GatedReverbFx extends Effect<ModFxChain> {

	@Override
	public final EffectType getCategory() {
		return EffectType.GATED_REVERB;
	}

	@Override
	public final String getName() {
		return "Reverb Gate";
	}

	public GatedReverbFx(EffectModule module) {
		super((ModFxChain) module);
	}
	
	@Override
    public final void reset() {
		var rack = this.module;

		// Like ReverbHallFx's decay, the 0 to 10 s label in 0.1 s steps is wrapped in
		// PrecisionParam with 1.
		bindValue("decay", rack.slotParams[0].bindInfo(
				new PrecisionParam(1, new TextLabel(0f, 10.0f, 0.1f, " s", "Delay",0.2f))));

		bindValue("fbk", rack.slotParams[1].bindInfo(
				new TextLabel(0f, 100.0f, 1.0f, " %", "Feedback", 0.2f)));
    }
}
