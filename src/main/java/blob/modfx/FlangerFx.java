/*
 * Flanger modulation effect whose reset binds a frequency to the chain's first slot parameter and
 * a depth percentage to the second.
 */
package blob.modfx;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.param.curve.TextLabel;

public final class FlangerFx extends Effect<ModFxChain> {

	@Override
	public final EffectType getCategory() {
		return EffectType.MODULATION;
	}

	@Override
	public final String getName() {
		return "Flanger";
	}
	
	public FlangerFx(EffectModule module) {
		super((ModFxChain) module);
	}

    @Override
    public final void reset() {
		final var rack = this.module;

		// MultiModeFx in mode 0 binds the same keys with the same 0 to 42 Hz range.
		bindValue("fbF", rack.slotParams[0].bindInfo(
				new TextLabel(0f, 42.0f, 1.0f, " Hz", "Freq", 0.0f)));

		bindValue("fbk", rack.slotParams[1].bindInfo(
				new TextLabel(0f, 100.0f, 1.0f, " %", "Depth", 0.2f)));
    }

}
