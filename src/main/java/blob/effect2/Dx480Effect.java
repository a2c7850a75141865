/*
 * DX480 reverb that binds pre-delay, decay, sustain/attack mix and the two damping amounts to
 * slots v1 to v5 of the shared parameter map.
 */
package blob.effect2;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectType;

public final class Dx480Effect extends Effect<EffectSet> {
	@Override public final EffectType getCategory() {
		return EffectType.REVERB;
	}

	@Override public final String getName() {
		return "DX480";
	}

	@Override public final void reset() {
		EffectSet.ParamMap src = module.params4;
		// Binding starts at v1, so slot v0, which other effects in the set use, gets no DX480
		// control.
		bindValue("pDly", src.getParam("v1").createParam("Pre Delay", 0, 250, 1, false, " ms", 1, .5f));
		bindValue("decay", src.getParam("v2").createParam("Decay", 300, 8000, 250, true, " ms", 0, .5f));
		bindValue("mix", src.getParam("v3").createParam("Sus/Atk Mix", 0, 1, .01f, false, " %", 1, .5f));
		bindValue("dmp", src.getParam("v4").createParam("Atk Damp", 0, 1, .01f, false, " %", 1, .5f));
		bindValue("sus", src.getParam("v5").createParam("Sus Damp", 0, 1, .01f, false, " %", 1, .5f));
	}

	public Dx480Effect(EffectModule sys) {super(sys);}
}
