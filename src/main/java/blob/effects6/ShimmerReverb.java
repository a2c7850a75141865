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

public final class ShimmerReverb extends FxBase {
	@Override
	public final EffectType getCategory() { return EffectType.REVERB; }

	@Override
	public final String getSubtitle() { return "wing_fx_shimmer_sm"; }

	public ShimmerReverb(EffectModule mod) { super(mod); }

	@Override
	public final String getName() { return "Shimmer Reverb"; }

	@Override
	public final void reset() {
		FxProcessor processor = (FxProcessor) mod;
		bindTyped(ParamKeys.MIX, processor.mixLevel);
		bindValue("pDly", processor.sends[0].new FloatValueBinding(new TextLabel(0, 250, 1, " ms", 0, "Pre Dly.", 0)));
		bindValue("size", processor.sends[1].new FloatValueBinding(new TextLabel(1, 50, 1, "", 0, "Size", 0)));
		ScaledParameter decay = new FormattedLabel(1, 20, 100, " s", 2, "Decay", 0);
		// Set before the binding wraps the parameter, so the binding sees the configured index.
		decay.rawIndex = 2;
		bindValue("decay",     processor.sends[2].new FloatValueBinding(decay));
		bindValue("lc",       processor.sends[3].new FloatValueBinding(new FormattedLabel(25, 250, 50, " Hz", 0, "Lo-Cut", 0)));
		bindValue("hi",       processor.sends[4].new FloatValueBinding(new FormattedLabel(500, 7_000, 50, " Hz", 0, "Hi-Cut", 0)));
		// Each percent slider is built against the same send it is bound to.
		bindValue("damping",  processor.sends[5].new FloatValueBinding(ConsoleSettingsFactory.createPercentParam("Damping", processor.sends[5])));
		bindValue("shimmer",  processor.sends[6].new FloatValueBinding(ConsoleSettingsFactory.createPercentParam("Shimmer", processor.sends[6])));
		bindValue("shine",    processor.sends[7].new FloatValueBinding(ConsoleSettingsFactory.createPercentParam("Shine", processor.sends[7])));
	}
}
