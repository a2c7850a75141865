/*
 * Gives one effect class two identities chosen by mode. With mode 0 it is a dual enhancer made of
 * two StereoEnhancerEffect pages. With any other mode it is a single-page EQ that binds eleven
 * controls directly. The name, subtitle, category and reset all branch on the same mode check, so
 * they stay consistent with each other.
 */
package blob.effects5;

import blob.model.TypedContainer;
import blob.equalizer.EqBandBase;
import blob.effects4.FxBase;
import blob.rack3.ParamKeys;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;

public final class EnhancerEq1Effect extends FxBase
{
	public EnhancerEq1Effect(int mode, EffectModule module)
	{
		super(module);
		this.mode=mode;
	}

	/**
	 * Only the value 0 is tested. Every other value, including a negative one, takes the EQ path
	 * in all four methods.
	 */
	public final int mode;

	@Override
	public String getName()
	{
		switch(mode)
		{
		case 0: return "Dual Enhancer";
		}
		return "Stereo Xtec EQ1";
	}

	@Override
	public String getSubtitle()
	{
		switch(mode)
		{
		case 0: return "xm32_fx_48";
		}
		return "xm32_fx_33";
	}

	@Override
	public EffectType getCategory()
	{
		switch(mode)
		{
		case 0: return EffectType.SPATIAL;
		}
		return EffectType.EQ;
	}

	@Override
	public void reset()
	{
		switch(mode)
		{
		case 0:
		{
			var channels=new TypedContainer<ParamItem>(ParamItem.class);
			EqBandBase x=(EqBandBase) this.module;
			StereoEnhancerEffect ef;
			// Both pages are built without the spread slot, so each one uses eight slots: A uses 0
			// to 7 and B uses 8 to 15. That is why B's offset is 8.
			ef=new StereoEnhancerEffect(x, 0, false);
			ef.getModel().name="A";
			ef.reset();
			channels.addContainerChild(ef, false);

			ef=new StereoEnhancerEffect(x, 8, false);
			ef.getModel().name="B";
			ef.reset();
			channels.addContainerChild(ef, false);

			addNamed(channels, ParamKeys.PAGES);
			break;
		}
		default:
		{
			EqBandBase x=(EqBandBase) this.module;
			// The EQ path binds band slots 0 to 10 in order, one control per slot.
			bindValue("active",x.bandParams[0].createToggle( 1, "Active"));
			bindValue("gain",x.bandParams[1].createRangedParam("Gain",  -12, 12, .5f, false," dB", 1, 0, 0));
			bindValue("loBoost",x.bandParams[2].createRangedParam("Lo Boost",   0, 10, .1f, false,"", 1, 0, 0));
			// The Lo Freq selector offers four labels, while Hi Freq and Att Select offer seven
			// and three labels.
			bindValue("loFreq",x.bandParams[3].createSelectEffect("Lo Freq", new String[]{"20", "30", "60", "100"}, 0));
			bindValue("loAtt",x.bandParams[4].createRangedParam("Lo Att",   0, 10, .1f, false,"", 1, 0, 0));
			bindValue("hiWidth",x.bandParams[5].createRangedParam("Hi Width",   0, 10, .1f, false,"", 1, 0, 0));
			bindValue("hiBoost",x.bandParams[6].createRangedParam("Hi Boost",   0, 10, .1f, false,"", 1, 0, 0));
			bindValue("hiFreq",x.bandParams[7].createSelectEffect("Hi Freq", new String[]{"3k", "4k", "5k", "8k", "10k", "12k", "16k"}, 0));
			bindValue("hiAtt",x.bandParams[8].createRangedParam("Hi Att",   0, 10, .1f, false,"", 1, 0, 0));
			bindValue("attSelect",x.bandParams[9].createSelectEffect("Att Select", new String[]{"5k", "10k", "20k"}, 0));
			// The Transformer toggle sits in slot 10, the last slot this path uses.
			bindValue("transformer",x.bandParams[10].createToggle( 1, "Transformer"));
			break;
		}
		}
	}
}
