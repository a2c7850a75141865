/*
 * Defines a rotary speaker with a single page. Its reset binds eight controls, one each to band
 * slots 0 through 7 of the EqBandBase module.
 */
package blob.effects5;

import blob.equalizer.EqBandBase;
import blob.effects4.FxBase;
import blob.binding.EffectModule;
import blob.binding.EffectType;

public final class RotarySpeakerEffect extends FxBase
{
	public RotarySpeakerEffect(EffectModule module)
	{
		super(module);
	}

	@Override
	public String getName()
	{
		return "Rotary Speaker";
	}

	@Override
	public String getSubtitle()
	{
		return "xm32_fx_18";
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
		// Lo Speed spans 0.1 to 4 Hz and Hi Speed spans 2 to 10 Hz, so the two ranges overlap
		// between 2 and 4 Hz.
		bindValue("loSpeed",x.bandParams[0].createRangedParam("Lo Speed",    .1f, 4,     50, true," Hz", 2, 0, 3));
		bindValue("hiSpeed",x.bandParams[1].createRangedParam("Hi Speed",   2,10,    50, true," Hz", 2, 0, 0));
		bindValue("accelerate",x.bandParams[2].percentParam( 2, "Accelerate"));
		bindValue("distance",x.bandParams[3].percentParam( 2, "Distance"));
		// Balance is symmetric, running from -100 to 100 percent.
		bindValue("bal",x.bandParams[4].createRangedParam("Balance",   -100, 100,   5, false," %", 0, 0, 0));
		bindValue("mix",x.bandParams[5].percentParam(2, "Mix"));
		// Slot 6 is a toggle, while slot 7 is a two-way Slow/Fast choice under the key sF.
		bindValue("stop",x.bandParams[6].createToggle( 1, "Stop"));
		bindValue("sF",x.bandParams[7].createSelectEffect("S/F", new String[]{"Slow", "Fast"}, 0));
	}
}
