/*
 * Describes a combined delay and reverb as a delay-category FxBase. reset binds the processor's
 * mix level under the typed MIX key and eleven consecutive sends, 0 through 10. Each send is
 * wrapped in a FloatValueBinding with a range spec built locally, from a HallReverbFx nested
 * class, or from a ConsoleSettingsFactory percent parameter. Each key is tied to a fixed send
 * index, so reordering or renumbering a line changes which processor value that key drives.
 */
package blob.effects6;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.param.curve.FormattedLabel;
import blob.param.curve.TextLabel;
import blob.param4.ScaledParameter;
import blob.handlers.ConsoleSettingsFactory;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class DelayReverb extends FxBase {
	@Override
	public final EffectType getCategory() { return EffectType.DELAY; }

	@Override
	public final String getSubtitle() { return "wing_fx_del-rev_sm"; }

	public DelayReverb(EffectModule mod) { super(mod); }

	@Override
	public final String getName() { return "Delay / Reverb"; }

	@Override
	public final void reset() {
		FxProcessor processor = (FxProcessor) module;
		bindTyped(ParamKeys.MIX, processor.mixLevel);
		// Time spans 1 to 3000 ms in whole steps. selectedIndex is changed on the spec before it
		// is handed to the binding.
		ScaledParameter time = new TextLabel(1, 3000, 1, " ms", 0, "Time", 0);
		time.selectedIndex = 3;
		bindValue("t",   new FloatValueBinding(processor.sends[0], time));
		bindValue("fbk", new FloatValueBinding(processor.sends[1], ConsoleSettingsFactory.createPercentParam("Feedback", processor.sends[1])));
		bindValue("feedHc", new FloatValueBinding(processor.sends[2], new HallReverbFx.HiCutParam("Feed Hi-Cut")));
		bindValue("dlyLevel", new FloatValueBinding(processor.sends[3], ConsoleSettingsFactory.createPercentParam("Dly Lvl", processor.sends[3])));
		bindValue("dlyToRev", new FloatValueBinding(processor.sends[4], ConsoleSettingsFactory.createPercentParam("Dly->Rev", processor.sends[4])));
		bindValue("pDly", new FloatValueBinding(processor.sends[5], new HallReverbFx.PredelayParam()));
		// Size runs from 2 to 100 in whole steps with no decimals.
		bindValue("size",   new FloatValueBinding(processor.sends[6], new TextLabel(2, 100, 1, "", 0, "Size", 0)));
		// Decay runs from 0.1 to 5 s through a FormattedLabel, the same spec kind that
		// ShimmerReverb and SpringReverb use for their decay.
		bindValue("decay",   new FloatValueBinding(processor.sends[7], new FormattedLabel(0.1f, 5, 50, " s", 0, "Decay", 0)));
		// Pre-delay, damping and both cut filters reuse the HallReverbFx specs instead of local
		// ranges.
		bindValue("damping", new FloatValueBinding(processor.sends[8], new HallReverbFx.DampingParam()));
		bindValue("revLcut",   new FloatValueBinding(processor.sends[9], new HallReverbFx.LoCutParam("Rev Lo-Cut")));
		bindValue("inToRev", new FloatValueBinding(processor.sends[10], ConsoleSettingsFactory.createPercentParam("In->Rev", processor.sends[10])));
	}

	/**
	 * Forwards all seven constructor arguments to TextLabel unchanged, giving a named subtype with
	 * the same behaviour.
	 */
	public static final class DelayParam extends TextLabel {
		public DelayParam(float min, float max, float stepSize, String unit, int round, String defName, float v) {
			super(min, max, stepSize, unit, round, defName, v);
		}
	}
}
