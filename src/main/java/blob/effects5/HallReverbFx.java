/*
 * Describes the Hall Reverb effect and, in reset(), binds the first twelve band parameters of an
 * EqBandBase module, slots 0 to 11 in order, to named controls. Unlike the ambience and chamber
 * effects, slot 0 is a ranged pre-delay in ms rather than createTimeParam. The level and cut
 * filters are bound under the keys "level", "lc" and "hi".
 */
package blob.effects5;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;

public final class HallReverbFx extends FxBase
{
	@Override
	public final String getName()
	{
		return "Hall Reverb";
	}

	@Override
	public final EffectType getCategory()
	{
		return EffectType.REVERB;
	}

	@Override
	public final String getSubtitle()
	{
		return "wing_fx_ambi_sm";
	}

	public HallReverbFx(EffectModule module)
	{
		super(module);
	}

	@Override
	public final void reset()
	{
		// The cast throws ClassCastException before any control is bound if the module is not an
		// EqBandBase.
		EqBandBase bandBase = (EqBandBase)module;

		bindName("preDel", bandBase.bandParams[0].ranged("Pre Del", 0.0F, 200F, 2, false, " ms", 0, 0.0F, 1));
		bindName("decay", bandBase.bandParams[1].ranged("Decay", 0.2F, 5F, 50, true, " s", 2, 0.0F, 3));
		bindName("size", bandBase.bandParams[2].ranged("Size", 2F, 100F, 2, false, "", 0, 0.0F, 0));
		bindName("damping", bandBase.bandParams[3].ranged("Damping", 1F, 20F, 24, true, " kHz", 2, 0.0F, 0));
		bindName("diff", bandBase.bandParams[4].ranged("Diff", 1.0F, 30F, 1, false, "", 0, 0.0F, 0));
		bindName("level", bandBase.bandParams[5].createLevelParam("Level"));
		bindName("lc", bandBase.bandParams[6].loCut("Lo Cut"));
		bindName("hi", bandBase.bandParams[7].hiCut("Hi-Cut"));
		bindName("bassMulti", bandBase.bandParams[8].ranged("Bass Multi", 0.5F, 2F, 50, true, "", 2, 0.0F, 0));
		bindName("spread", bandBase.bandParams[9].ranged("Spread", 0.0F, 50F, 1, false, "", 0, 0.0F, 0));
		bindName("shape", bandBase.bandParams[10].ranged("Shape", 0.0F, 250F, 5, false, "", 0, 0.0F, 0));
		bindName("modShape", bandBase.bandParams[11].ranged("Mod Speed", 0.0F, 100F, 5, false, "", 0, 0.0F, 0));
	}
}
