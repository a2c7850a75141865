/*
 * Gated reverb whose reset binds rack slots to cut filters, predelay, the gate's attack, hold and
 * release times, diffusion, stereo mode and mode. The rack's slot order differs from the binding
 * order, with the cut filters on slots 7 and 8 and predelay on slot 0. Gate times and mode are
 * registered with bindTyped under ParamKeys constants rather than string names.
 */
package blob.fx6;

import blob.binding4.PropertyFactory;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.levels.FrequencyParam;
import blob.param2.EffectFactory;
import blob.rack.RackBase;

public class GatedReverb extends FxBase {

	public GatedReverb(EffectModule rack) {
		super(rack);
	}

	@Override
	public final EffectType getCategory() {
		return EffectType.GATED_REVERB;
	}

	@Override
	public final String getName() {
		return "Gated Verb";
	}

	@Override
	public void reset() {
		RackBase rack = ((RackBase) module);
		EffectFactory[] f = rack.params2;
		bindValue("lc", new PropertyFactory.FloatValueBinding(f[7], new LoCut()));
		bindValue("hi", new PropertyFactory.FloatValueBinding(f[8], new HiCut()));
		// Predelay runs 1 to 155 ms in 1 ms steps.
		bindValue("pDly", f[0].createRangedParam("Predelay", 1, 155, 1, false, "ms", 0, 0, 0));

		// Attack spans 0 to 430 ms; hold and release below span 0 to 500 ms.
		PropertyFactory.FloatValueBinding abal = f[2].createRangedParam("Attack", 0, 430, 1, false, "ms", 0, 0, 0);
		bindTyped(((ParamKeys.CompressorKeys) null).ATTACK, abal);
		PropertyFactory.FloatValueBinding hld = f[3].createRangedParam("Hold", 0, 500, 1, false, "ms", 0, 0, 0);
		bindTyped(((ParamKeys.CompressorKeys) null).HOLD, hld);
		PropertyFactory.FloatValueBinding release = f[4].createRangedParam("Release", 0, 500, 1, false, "ms", 0, 0, 0);
		bindTyped(((ParamKeys.CompressorKeys) null).RELEASE, release);
		this.bindValue("diff", f[6].createRangedParam("Diffusion", 0, 10, 0.1F, false, "", 1, 0, 0));
		this.bindValue("stMode", f[5].createSelectEffect("StMode", new String[] {"Mono", "Stereo", "Wide"}, 0));
		PropertyFactory.IntValueBinding modeP = f[1].createSelectEffect("Mode", new String[] {"Classic", "Panner", "Power"}, 0);
		bindTyped(ParamKeys.MODE, modeP);
	}

	public static final class LoCut extends FrequencyParam {

		public LoCut() {
			// Low cut spans 20 to 6000; HiCut below spans 400 to 20000.
			super(20, 6000);
		}

		@Override
		public final String getUnit() {
			return "LoCut";
		}
	}

	public static final class HiCut extends FrequencyParam {

		public HiCut() {
			super(400, 20000);
		}

		@Override
		public final String getUnit() {
			return "HiCut";
		}
	}
}
