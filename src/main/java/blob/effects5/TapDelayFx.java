/*
 * Describes the three-tap delay effect and, in reset(), binds fifteen band parameters of an
 * EqBandBase module, slots 0 to 14. The base tap owns time, gain and pan in slots 0 to 2, followed
 * by shared feedback and filters. Taps A and B each add a factor, a gain and a pan, and three
 * toggles end the list.
 */
package blob.effects5;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;
import blob.ak.ChoiceLabels;

public final class TapDelayFx extends FxBase
{
	@Override
	public final String getName()
	{
		return "3 Tap Delay";
	}

	@Override
	public final EffectType getCategory()
	{
		return EffectType.DELAY;
	}

	@Override
	public final String getSubtitle()
	{
		return "xm32_fx_11";
	}

	public TapDelayFx(EffectModule module)
	{
		super(module);
	}

	@Override
	public final void reset()
	{
		EqBandBase bandBase = (EqBandBase)module;

		bindName("t", bandBase.bandParams[0].ranged("Time", 1.0F, 3000F, 10F, false, " ms", 0, 0.0F, 3));
		bindName("gBase", bandBase.bandParams[1].percentParam(2, "Gain Base"));
		bindName("pBase", bandBase.bandParams[2].pan(1, "Pan Base"));
		bindName("fbk", bandBase.bandParams[3].percentParam(2, "Feedback"));
		bindName("lc", bandBase.bandParams[4].loCut("Lo Cut"));
		bindName("hi", bandBase.bandParams[5].hiCut("Hi-Cut"));
		// Factor A and Factor B draw their choices from the same ChoiceLabels.ratios list, so a
		// given index shows the same label for both taps.
		bindName("factorA", bandBase.bandParams[6].createSelectEffect("Factor A", ChoiceLabels.ratios, 0));
		bindName("gainA", bandBase.bandParams[7].percentParam(2, "Gain A"));
		bindName("panA", bandBase.bandParams[8].pan(1, "Pan A"));
		bindName("factorB", bandBase.bandParams[9].createSelectEffect("Factor B", ChoiceLabels.ratios, 0));
		bindName("gainB", bandBase.bandParams[10].percentParam(2, "Gain B"));
		bindName("panB", bandBase.bandParams[11].pan(1, "Pan B"));
		bindName("crossFeed", bandBase.bandParams[12].toggle(1, "Cross Feed"));
		bindName("mono", bandBase.bandParams[13].toggle(1, "Mono"));
		bindName("dry", bandBase.bandParams[14].toggle(1, "Dry"));
	}
}
