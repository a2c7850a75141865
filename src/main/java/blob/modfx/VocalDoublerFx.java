/*
 * Vocal doubler in the PITCH category whose reset binds a 0 to 63 slope and a depth percentage,
 * the same pair PitchChangeFx binds.
 */
package blob.modfx;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.param.curve.TextLabel;

public final class VocalDoublerFx extends Effect<ModFxChain> {

	@Override
	public final EffectType getCategory() {
		return EffectType.PITCH;
	}

	@Override
	public final String getName() {
		return "Vocal Doubler";
	}
	/**
	 * ModFxChain builds it for id 12 when size is odd; even sizes get PitchChangeFx instead.
	 */
	public VocalDoublerFx(EffectModule module) {
		super((ModFxChain) module);
	}

    @Override
    public final void reset() {
		var rack = this.module;

    	bindValue("decay", rack.slotParams[0].bindInfo(
				new TextLabel(0f, 63.0f, 1.0f, "", "Slope", 0.0f)));

		bindValue("fbk", rack.slotParams[1].bindInfo(
				new TextLabel(0f, 100.0f, 1.0f, " %", "Depth", 0.2f)));
    }

}
