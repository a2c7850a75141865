/*
 * Defines a stereo delay with a single page. Its reset binds twelve controls, one each to band
 * slots 0 through 11. The mode selector is bound through bindTyped with the dynamics2
 * ParamKeys.MODE key, while every other control uses a string key.
 */
package blob.effects5;

import blob.equalizer.EqBandBase;
import blob.effects4.FxBase;
import blob.ak.ChoiceLabels;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.dynamics2.ParamKeys;

public final class StereoDelayEffect extends FxBase
{
	public StereoDelayEffect(EffectModule module)
	{
		super(module);
	}

	@Override
	public String getName()
	{
		return "Stereo Delay";
	}

	@Override
	public String getSubtitle()
	{
		return "xm32_fx_10";
	}

	@Override
	public EffectType getCategory()
	{
		return EffectType.DELAY;
	}

	@Override
	public void reset()
	{
		EqBandBase x=(EqBandBase) this.module;
		bindValue("mix",x.bandParams[0].percentParam( 2, "Mix"));
		// Time runs from 1 to 3000 ms.
		bindValue("t",x.bandParams[1].createRangedParam("Time",   1, 3000,    1, false," ms", 0, 0, 3));
		// The mode selector has three choices, ST, X and M. It is bound by typed key rather than
		// by a string name.
		bindTyped(
			ParamKeys.MODE,
			x.bandParams[2].createSelectEffect("Mode", new String[]{"ST", "X", "M"}, 0)
		);
		// The left and right factor selectors share the one ChoiceLabels.ratios list, so both
		// offer the same choices.
		String[]ratios=ChoiceLabels.ratios;
		bindValue("factorL",x.bandParams[3].createSelectEffect("Factor L", ratios, 0));
		bindValue("factorR",x.bandParams[4].createSelectEffect("Factor R", ratios, 0));
		// The Offset L/R control uses the pan helper.
		bindValue("offsetLR",x.bandParams[5].pan( 1, "Offset L/R"));
		bindValue("lc",x.bandParams[6].loCut("Lo Cut"));
		bindValue("hi",x.bandParams[7].hiCut("Hi-Cut"));
		// The feedback path has its own cuts in slots 8 and 11, apart from the main cuts in slots
		// 6 and 7.
		bindValue("feedLocut",x.bandParams[8].loCut("Feed Lo-Cut"));
		bindValue("feedL",x.bandParams[9].percentParam( 2, "Feed L"));
		bindValue("feedR",x.bandParams[10].percentParam( 2, "Feed R"));
		bindValue("feedHicut",x.bandParams[11].hiCut("Feed Hi-Cut"));
	}

}
