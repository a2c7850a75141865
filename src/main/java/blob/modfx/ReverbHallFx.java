/*
 * Hall reverb that binds a pre-delay in milliseconds and a decay time in seconds; four named
 * variants subclass it.
 */
package blob.modfx;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.param.curve.TextLabel;
import blob.format.PrecisionParam;

public class ReverbHallFx extends Effect<ModFxChain> {

	@Override
	public final EffectType getCategory() {
		return EffectType.REVERB;
	}

	/**
	 * Final, so the Room, Plate and both Vocal variants share these bindings.
	 */
	@Override
    public final void reset() {
		var rack = this.module;

		bindValue("pDly", rack.slotParams[0].bindInfo
				(new TextLabel(0f, 30.0f, 1.0f, " ms", 0, "Pre Delay",0.2f)));

		// Decay spans 0 to 10 s in 0.1 s steps.
		bindValue("decay", rack.slotParams[1].bindInfo
				(new PrecisionParam(1, new TextLabel(0f, 10.0f, 0.1f, " s", "Reverb",0.2f))));

    }

	@Override
	public String getName() {
		return "Reverb Hall";
	}

	public ReverbHallFx(EffectModule module) {
		super((ModFxChain) module);
	}
	
}
