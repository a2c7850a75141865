/*
 * Vocal echo delay whose final reset binds a delay time to the first slot parameter and feedback
 * to the second; VocalEchoAltFx inherits both.
 */
package blob.modfx;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.param.curve.TextLabel;

public class VocalEchoFx extends Effect<ModFxChain> {

	@Override
	public final EffectType getCategory() {
		return EffectType.DELAY;
	}

	@Override
    public final void reset() {
		var rack = this.module;

		// The time tops out at 340 ms in 5 ms steps, about half of DelayFx's 675 ms.
		bindValue("t",   rack.slotParams[0].bindInfo
				(new VocalEchoTimeParam(0f,340f,5f," ms",0, "Delay",0.2f)));
		
		bindValue("fbk", rack.slotParams[1].bindInfo
				(new TextLabel(0f, 100.0f, 1.0f, " %", "Feedback",0.2f)));
    }

	@Override
	public String getName() {
		return "Vocal Echo 1";
	}

	public VocalEchoFx(EffectModule module) {
		super((ModFxChain) module);
	}
}
