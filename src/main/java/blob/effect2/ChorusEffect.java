/*
 * Chorus modulation effect whose reset binds three controls (detune with suffix "c", density, and
 * hi-cut) to slots v0 to v2 of the module's shared parameter map.
 */
package blob.effect2;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectType;

public final class ChorusEffect extends Effect<EffectSet> {
	@Override public final EffectType getCategory() {
		return EffectType.MODULATION;
	}

	@Override public final String getName() {
		return "Chorus";
	}

	@Override public final void reset() {
		EffectSet.ParamMap src = module.params4;
		// getParam caches one holder per key, so this v0 holder is the same object that the other
		// effects in the set bind.
		bindValue("dt", src.getParam("v0").createParam("Detune", -100, 100, 1, false, "c", 0, .5f));
		bindValue("dens", src.getParam("v1").createParam("Density", 0, 1, .01f, false, " %", 1, .5f));
		bindValue("hi", src.getParam("v2").createParam("Hi-Cut", 400, 20000, 200, true, " Hz",  0, .5f));
	}

	public ChorusEffect(EffectModule sys) {super(sys);}
}
