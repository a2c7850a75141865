/*
 * Delay effect with four controls in slots v0 to v3: delay time, a sub-division chosen from an
 * eleven-entry table, feedback and hi-cut.
 */
package blob.effect2;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.param.curve.TableCurve;

public final class DelayEffect extends Effect<EffectSet> {
	@Override public final EffectType getCategory() {
		return EffectType.DELAY;
	}

	@Override public final String getName() {
		return "Delay";
	}

	public static final class SubDivision extends TableCurve {
		@Override
		public final String formatValue(float v) {
			// Held as a float so that v * last is float arithmetic and Math.round returns an int
			// the switch can use.
			float last = maxIndex;
			// clamp the scaled position to the table before picking its label
			switch (Math.round(Math.min(last, Math.max(0f, v * last)))) {
				case 0: return "1/32";
				case 1: return "1/16";
				case 2: return "1/8";
				case 3: return "1/6";
				case 4: return "1/4";
				case 5: return "1/3";
				case 6: return "1/2";
				case 7: return "2/3";
				case 8: return "3/4";
				case 9: return "1";
			} return "2";
		}

		public SubDivision(float[] values, String suffix, int defaultIndex, String category, float color) {
			super(values, suffix, defaultIndex, category, color);
		}
	}

	@Override public final void reset() {
		EffectSet.ParamMap src = this.module.params4;
		bindValue("t", src.getParam("v0").createRangedParam("Delay", 100, 2000, 5, false, " ms", 1, .5f, 3));
		// The labels in formatValue follow this array's order, so adding or reordering entries
		// means updating both in step.
		bindValue("div", src.getParam("v1").bindInfo(new SubDivision(new float[]{1/32f, 1/16f, 1/8f, 1/6f, 1/4f, 1/3f, 1/2f, 2/3f, 3/4f, 1f, 2f}, "", 1, "Sub-Div", .5f)));
		bindValue("fbk", src.getParam("v2").createParam("Feedback", 0, 1, .01f, false, " %", 1, .5f));
		bindValue("hi", src.getParam("v3").createParam("Hi-Cut", 20, 20000, 200, true, " Hz", 1, .5f));
	}

	public DelayEffect(EffectModule sys) {super(sys);}
}
