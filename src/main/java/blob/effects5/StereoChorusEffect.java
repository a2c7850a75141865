/*
 * Defines a stereo chorus with a single page. Its reset binds eleven controls, one each to band
 * slots 0 through 10 of the EqBandBase module.
 */
package blob.effects5;

import blob.equalizer.EqBandBase;
import blob.effects4.FxBase;
import blob.binding.EffectModule;
import blob.binding.EffectType;

public final class StereoChorusEffect extends FxBase
{
	public StereoChorusEffect(EffectModule module)
	{
		super(module);
	}

	@Override
	public String getName()
	{
		return "Stereo Chorus";
	}

	@Override
	public String getSubtitle()
	{
		return "xm32_fx_13";
	}

	@Override
	public EffectType getCategory()
	{
		return EffectType.MODULATION;
	}

	@Override
	public void reset()
	{
		EqBandBase x=(EqBandBase) this.module;
		// Speed spans 0.05 to 5 Hz and passes true as the fifth argument, as the two delay times
		// also do.
		bindValue("speed",x.bandParams[0].createRangedParam("Speed",		 .05f, 5,   50, true, " Hz", 2, 0, 3));
		bindValue("depthL",x.bandParams[1].percentParam( 5, "Depth L"));
		bindValue("depthR",x.bandParams[2].percentParam( 5, "Depth R"));
		// The left and right delays each run from 0.5 to 50 ms and sit on separate slots, so they
		// can be set apart.
		bindValue("tl",x.bandParams[3].createRangedParam("Delay L",          .5f,50,   50, true," ms", 1, 0, 0));
		bindValue("tr",x.bandParams[4].createRangedParam("Delay R",           .5f,50,   50, true," ms", 1, 0,0));
		bindValue("mix",x.bandParams[5].percentParam( 2, "Mix"));
		// Slots 6 and 7 use the cut helpers in place of explicit ranges.
		bindValue("setlowcut",x.bandParams[6].loCut("Lo Cut"));
		bindValue("sethighcut",x.bandParams[7].hiCut("Hi-Cut"));
		// Phase runs from 0 to 180, and slots 9 and 10 end the page with the Wave and Spread
		// percentages.
		bindValue("phase",x.bandParams[8].createRangedParam("Phase",            0, 180,   5, false,"", 0, 0, 0));
		bindValue("wave",x.bandParams[9].percentParam( 5, "Wave"));
		bindValue("spread",x.bandParams[10].percentParam( 5, "Spread"));
	}
}
