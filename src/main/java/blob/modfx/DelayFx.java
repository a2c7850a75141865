/*
 * Delay effect on a ModFxChain whose final reset binds a stepped delay time to the first slot
 * parameter and feedback to the second, under the keys "t" and "fbk".
 */
package blob.modfx;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.param.curve.TextLabel;
import blob.param4.ScaledParameter;

public class DelayFx extends Effect<ModFxChain>{

	@Override
	public EffectType getCategory() {
		return EffectType.DELAY;
	}

	/**
	 * Final, so ModDelayFx, DelayFxAlt and EarlyReflectionFx all get exactly these two bindings.
	 */
	@Override
    public final void reset() {
		var rack = this.module;

		ScaledParameter delayTime = new DelayTimeParam(0f,675f,5f," ms",0, "Delay",0.2f);
		delayTime.selectedIndex = 3;
		bindValue("t",   rack.slotParams[0].bindInfo(delayTime));
		
		bindValue("fbk", rack.slotParams[1].bindInfo
				(new TextLabel(0f, 100.0f, 1.0f, " %", "Feedback",0.2f)));
    }

	@Override
	public String getName() {
		return "Delay 1";
	}

	public DelayFx(EffectModule module) {
		super((ModFxChain) module);
	}
}
