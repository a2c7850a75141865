/*
 * Serves two effects from one class: the constructor's int is stored in mode, and getName,
 * getSubtitle and reset() switch on it. Mode 0 gives the chorus-plus-chamber effect, and any other
 * value falls to the default branch and gives the stereo flanger. Both branches bind twelve band
 * parameters of an EqBandBase module, slots 0 to 11, but they assign different controls to the
 * same slot.
 */
package blob.effects5;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;

public final class ChorusFlangerFx extends FxBase
{
	@Override
	public final String getName()
	{
		switch(mode)
		{
		case 0:
			return "Chorus + Chamber";

		default:
			return "Stereo Flanger";
		}
	}

	@Override
	public final EffectType getCategory()
	{
		// Both branches return MODULATION, so the category does not depend on mode.
		switch(mode)
		{
		case 0:
			return EffectType.MODULATION;

		default:
			return EffectType.MODULATION;
		}
	}

	@Override
	public final String getSubtitle()
	{
		switch(mode)
		{
		case 0:
			return "xm32_fx_5";

		default:
			return "xm32_fx_14";
		}
	}

	public ChorusFlangerFx(int i, EffectModule module)
	{
		super(module);
		mode = i;
	}

	@Override
	public final void reset()
	{
		switch(mode)
		{
		// This block comes before case 0 in the source but runs only for mode values other than 0,
		// because label order in a switch does not affect matching. Example: mode 2 binds slot 3
		// as "Delay L".
		default:
			{
				EqBandBase bandBase = (EqBandBase)module;
				bindName("speed", bandBase.bandParams[0].ranged("Speed", 0.05F, 5F, 50, true, " Hz", 2, 0.0F, 3));
				bindName("depthL", bandBase.bandParams[1].percentParam(5, "Depth L"));
				bindName("depthR", bandBase.bandParams[2].percentParam(5, "Depth R"));
				bindName("tl", bandBase.bandParams[3].ranged("Delay L", 0.5F, 20F, 50, true, " ms", 2, 0.0F, 0));
				bindName("tr", bandBase.bandParams[4].ranged("Delay R", 0.5F, 20F, 50, true, " ms", 2, 0.0F, 0));
				bindName("mix", bandBase.bandParams[5].percentParam(2, "Mix"));
				bindName("setlowcut", bandBase.bandParams[6].loCut("Lo Cut"));
				bindName("sethighcut", bandBase.bandParams[7].hiCut("Hi-Cut"));
				bindName("phase", bandBase.bandParams[8].ranged("Phase", 0.0F, 180F, 5, false, "", 0, 0.0F, 0));
				bindName("feedLocut", bandBase.bandParams[9].loCut("Feed LoCut"));
				bindName("feedHicut", bandBase.bandParams[10].hiCut("Feed HiCut"));
				bindName("feed", bandBase.bandParams[11].ranged("Feed", -90F, 90F, 5, false, " %", 0, 0.0F, 0));
				break;
			}

		case 0:
			{
				EqBandBase bandBase = (EqBandBase)module;
				bindName("speed", bandBase.bandParams[0].ranged("Speed", 0.05F, 4F, 50, true, " Hz", 2, 0.0F, 1));
				// In this mode slot 7 is decay, while the flanger uses it for the high cut. It is
				// bound here before depth at slot 1.
				bindName("decay", bandBase.bandParams[7].ranged("Decay", 0.1F, 5F, 50, true, " s", 2, 0.0F, 3));
				bindName("depth", bandBase.bandParams[1].percentParam(5, "Depth"));
				bindName("delay", bandBase.bandParams[2].ranged("Delay", 0.5F, 50F, 50, true, " ms", 1, 0.0F, 0));
				bindName("phase", bandBase.bandParams[3].ranged("Phase", 0.0F, 180F, 5, false, "", 0, 0.0F, 0));
				bindName("wave", bandBase.bandParams[4].percentParam(5, "Wave"));
				bindName("pan", bandBase.bandParams[5].percentParam(5, "Balance"));
				bindName("pDly", bandBase.bandParams[6].createTimeParam("Pre Delay"));
				bindName("size", bandBase.bandParams[8].ranged("Size", 2F, 100F, 2, false, "", 2, 0.0F, 0));
				bindName("damping", bandBase.bandParams[9].ranged("Damping", 1F, 20F, 50, true, " kHz", 2, 0.0F, 0));
				bindName("setlowcut", bandBase.bandParams[10].loCut("Lo Cut"));
				bindName("mix", bandBase.bandParams[11].percentParam(2, "Mix"));
				break;
			}
		}
	}

	/**
	 * Final and set in the constructor, so an instance keeps one mode for its whole life.
	 */
	public final int mode;
}
