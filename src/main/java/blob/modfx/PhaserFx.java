/*
 * Phaser effect that binds a 0 to 63 Hz frequency to the first slot parameter and a depth
 * percentage to the second.
 */
package blob.modfx;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.param.curve.TextLabel;

public class PhaserFx extends Effect<ModFxChain> {

	@Override
	public EffectType getCategory() {
		return EffectType.MODULATION;
	}

	@Override
	public String getName() {
		return "Phaser";
	}
	
	public PhaserFx(EffectModule module) {
		super((ModFxChain) module);
	}

    /**
     * Final, so DistortionFx and SymphonicFx inherit exactly these bindings.
     */
    @Override
    public final void reset() {
		var rack = this.module;

		bindValue("fbF", rack.slotParams[0].bindInfo(
				new TextLabel(0f, 63.0f, 1.0f, " Hz", "Freq", 0.0f)));

		bindValue("fbk", rack.slotParams[1].bindInfo(
				new TextLabel(0f, 100.0f, 1.0f, " %", "Depth", 0.2f)));
    }

}
