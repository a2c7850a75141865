/*
 * Reverb effect whose reset binds pre-delay, time, damping, LF, hi-cut and lo-cut to slots v0 to
 * v5 of the shared parameter map.
 */
package blob.effect2;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectType;

public class ReverbEffect extends Effect<EffectSet> {
	@Override public final EffectType getCategory() {
		return EffectType.REVERB;
	}

	/**
	 * Not final, which lets RoomEffect override it. Category and reset are final, so subclasses
	 * keep the same category and these six bindings.
	 */
	@Override public String getName() {
		return "Reverb";
	}

	@Override public final void reset() {
		EffectSet.ParamMap src = this.module.params4;
		bindValue("pDly", src.getParam("v0").createParam("Pre Delay", 0, 50, .1f, false, " ms", 1, .5f));
		bindValue("t", src.getParam("v1").createParam("Time", 300, 8000, 50, false, " ms", 1, .5f));
		bindValue("hfDamp", src.getParam("v2").createParam("Damping", 0, 1, .01f, false, " %", 1, .5f));
		bindValue("lf", src.getParam("v3").createParam("LF", 0, 1, .01f, false, " %", 1, .5f));
		bindValue("hi", src.getParam("v4").createParam("Hi-Cut", 400, 20000, 200, true, " Hz", 0, .5f));
		bindValue("lc", src.getParam("v5").createParam("Lo-Cut", 20, 5000, 200, true, " Hz",  0, .5f));
	}

	public ReverbEffect(EffectModule sys) {super(sys);}
}
