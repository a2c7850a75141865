/*
 * Gives one effect class two identities chosen by mode. With mode 0 it is a dual exciter made of
 * two StereoExciter pages. With any other mode it is a single-page EQ that binds nine controls
 * directly. The name, subtitle, category and reset all branch on the same mode test, so they stay
 * consistent.
 */
package blob.effects5;

import blob.model.TypedContainer;
import blob.equalizer.EqBandBase;
import blob.effects4.FxBase;
import blob.rack3.ParamKeys;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;

public final class ExciterEq5Effect extends FxBase
{

	public ExciterEq5Effect(int mode, EffectModule module)
	{
		super(module);
		this.mode=mode;
	}

	/**
	 * Only 0 is tested. Every other value, including a negative one, takes the EQ path in all four
	 * methods.
	 */
	public final int mode;

	@Override
	public String getName()
	{
		switch(mode)
		{
		case 0: return "Dual Exciter";
		}
		return "Stereo Xtec EQ5";
	}

	@Override
	public String getSubtitle()
	{
		switch(mode)
		{
		case 0: return "xm32_fx_50";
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
			StereoExciter ef;
			ef=new StereoExciter(x, 0);
			ef.getModel().name="A";
			ef.reset();
			channels.addContainerChild(ef, false);

			// Page B starts at slot 7 and page A at slot 0, so the two exciters read separate slot
			// ranges of the shared module.
			ef=new StereoExciter(x, 7);
			ef.getModel().name="B";
			ef.reset();
			channels.addContainerChild(ef, false);

			addNamed(channels, ParamKeys.PAGES);
			break;
		}
		default:
		{
			EqBandBase x=(EqBandBase) this.module;
			// The EQ path binds band slots 0 to 8 in order, one control per slot.
			bindValue("active",x.bandParams[0].createToggle( 1, "Active"));
			// Gain runs from -12 to 12 dB.
			bindValue("gain", x.bandParams[1].createRangedParam("Gain", -12, 12, .5f, false, " dB", 1, 0, 0));
			// Lo Freq and Hi Freq each offer five choices, while Mid Freq offers eleven.
			bindValue("loFreq",    x.bandParams[2].createSelectEffect("Lo Freq",            new String[]{"200",       "300",         "500",         "700",         "1000"}, 0));
			bindValue("loBoost",    x.bandParams[3].createRangedParam("Lo Boost",       0, 10, .1f, false , "", 1, 0, 0));
			bindValue("midFreq", x.bandParams[4].createSelectEffect("Mid Freq", new String[]{"200", "300", "500", "700", "1", "1.5", "2", "3", "4", "5", "7"}, 0));
			bindValue("midCut",    x.bandParams[5].createRangedParam("Mid Cut",        0, 10, .1f, false ,  "", 1, 0, 0));
			bindValue("hiFreq",      x.bandParams[6].createSelectEffect("Hi Freq",               new String[]{"1.5",         "2",         "3",         "4",         "5"}, 0));
			bindValue("hiBoost",     x.bandParams[7].createRangedParam("Hi Boost",      0, 10, .1f, false , "", 1, 0, 0));
			// The Transformer toggle sits in slot 8, the last slot this path uses.
			bindValue("transformer", x.bandParams[8].createToggle( 1, "Transformer"));
			break;
		}
		}
	}
}
