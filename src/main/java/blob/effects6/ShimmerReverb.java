/*
 * Describes a shimmer reverb. reset binds the mix level under the typed MIX key, then binds sends
 * 0 to 7 to pre-delay, size, decay, low and high cut, and three percent controls. All ranges are
 * defined locally here, whereas DelayReverb and StereoChorus borrow HallReverbFx specs for
 * pre-delay and the cut filters.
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
		FxProcessor processor = (FxProcessor) module;
		bindTyped(ParamKeys.MIX, processor.mixLevel);
		bindValue("pDly", new FloatValueBinding(processor.sends[0], new TextLabel(0, 250, 1, " ms", 0, "Pre Dly.", 0)));
		bindValue("size", new FloatValueBinding(processor.sends[1], new TextLabel(1, 50, 1, "", 0, "Size", 0)));
		// Decay runs from 1 to 20 s shown with two decimals. selectedIndex is set to 2 before
		// binding, whereas SpringReverb sets 3 on its decay.
		ScaledParameter decay = new FormattedLabel(1, 20, 100, " s", 2, "Decay", 0);
		decay.selectedIndex = 2;
		bindValue("decay",     new FloatValueBinding(processor.sends[2], decay));
		// Lo-cut spans 25 to 250 Hz and hi-cut spans 500 to 7000 Hz, both shown without decimals.
		bindValue("lc",       new FloatValueBinding(processor.sends[3], new FormattedLabel(25, 250, 50, " Hz", 0, "Lo-Cut", 0)));
		bindValue("hi",       new FloatValueBinding(processor.sends[4], new FormattedLabel(500, 7_000, 50, " Hz", 0, "Hi-Cut", 0)));
		// Damping, shimmer and shine are percent parameters, each built from its own send, so
		// their scaling follows ConsoleSettingsFactory.
		bindValue("damping",  new FloatValueBinding(processor.sends[5], ConsoleSettingsFactory.createPercentParam("Damping", processor.sends[5])));
		bindValue("shimmer",  new FloatValueBinding(processor.sends[6], ConsoleSettingsFactory.createPercentParam("Shimmer", processor.sends[6])));
		bindValue("shine",    new FloatValueBinding(processor.sends[7], ConsoleSettingsFactory.createPercentParam("Shine", processor.sends[7])));
	}
}
