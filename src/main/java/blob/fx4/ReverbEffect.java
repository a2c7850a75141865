/*
 * Reverb effect that binds six slot properties on reset: time, HF and bass percentages, highcut
 * and lowcut ranges, and a mode parameter stored as "pDly". The time range comes from
 * createTimeParam, so a subclass can replace only that range and keep the other bindings.
 */
package blob.fx4;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.an.ExpRangeParam;
import blob.an.ModeParam;

public class ReverbEffect extends EffectBase {

	@Override
	public final EffectType getCategory() {
		return EffectType.REVERB;
	}

	@Override
	public final void reset() {
		MixerFxRack.EffectSlot o = module;
		bindValue("t", o.params3[0].bindInfo(createTimeParam()));
		bindValue("hf", o.params3[1].createParam("HF", 0f, 100f, 1, false, " %", 0, 0.5f));
		bindValue("bass", o.params3[2].createParam("Bass", 0f, 100f, 1, false, " %", 0, 0.5f));
		bindValue("hi", o.params3[3].bindInfo(new ReverbHighcutRange(400f, 55.125f, "Highcut", " Hz", 0)));
		bindValue("lc", o.params3[4].bindInfo(new ReverbLowcutRange(20f, 250f, "Lowcut", " Hz", 0)));
		bindValue("pDly", o.params3[5].bindInfo(new ModeParam(0.01f, 0)));
	}
	public ExpRangeParam createTimeParam() {
		// Max 300 and min 80/3, about 26.67.
		return new ExpRangeParam(300f, 80f/3, "Time", " ms", 0);
	}
	@Override
	public String getName() {
		return "Reverb";
	}
	public ReverbEffect(EffectModule module) {
		super(module);
	}
}
