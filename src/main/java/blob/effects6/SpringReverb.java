/*
 * Sets up a spring reverb with the mix level under the typed MIX key and four sends: decay,
 * density, and low and high controls.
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
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class SpringReverb extends FxBase {
	@Override
	public final EffectType getCategory() { return EffectType.REVERB; }

	@Override
	public final String getSubtitle() { return "wing_fx_spring_sm"; }

	public SpringReverb(EffectModule mod) { super(mod); }

	@Override
	public final String getName() { return "Spring Reverb"; }

	@Override
	public final void reset() {
		FxProcessor processor = (FxProcessor) module;
		bindTyped(ParamKeys.MIX, processor.mixLevel);
		// Decay spans 1.5 to 6 s shown with two decimals, and selectedIndex is set to 3 before the
		// spec is bound.
		ScaledParameter decay = new FormattedLabel(1.5F, 6, 100, " s", 2, "Decay", 0);
		decay.selectedIndex = 3;
		bindValue("decay", new FloatValueBinding(processor.sends[0], decay));
		// Density runs from 1 to 30, and low and high each run from 1 to 50, all in whole steps.
		bindValue("dens", new FloatValueBinding(processor.sends[1], new TextLabel(1, 30, 1, "", 0, "Density", 0)));
		bindValue("low", new FloatValueBinding(processor.sends[2], new TextLabel(1, 50, 1, "", 0, "Low", 0)));
		bindValue("high", new FloatValueBinding(processor.sends[3], new TextLabel(1, 50, 1, "", 0, "High", 0)));
	}
}
