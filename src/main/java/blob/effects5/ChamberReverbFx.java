/*
 * Describes the Chamber Reverb effect and, in reset(), binds sixteen consecutive band parameters
 * of an EqBandBase module, slots 0 to 15, to named controls. Slots 0, 5, 6 and 7 use the same
 * helpers and keys as the Ambience effect for pre-delay, level, low cut and high cut. Slots 8 to
 * 15 add bass, spread, shape, spin and early-reflection controls. reset() casts the module, so a
 * module of another type throws ClassCastException.
 */
package blob.effects5;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;

public final class ChamberReverbFx extends FxBase
{
	@Override
	public final String getName()
	{
		return "Chamber Reverb";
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

	public ChamberReverbFx(EffectModule module)
	{
		super(module);
	}

	@Override
	public final void reset()
	{
		EqBandBase bandBase = (EqBandBase)module;

		bindName("pDly", bandBase.bandParams[0].createTimeParam("Pre Delay"));
		bindName("decay", bandBase.bandParams[1].ranged("Decay", 0.3F, 29F, 50, true, " s", 2, 0.0F, 3));
		bindName("size", bandBase.bandParams[2].ranged("Size", 4F, 76F, 1, false, "m", 0, 0.0F, 0));
		bindName("damping", bandBase.bandParams[3].ranged("Damping", 1F, 20F, 24, true, " kHz", 2, 0.0F, 0));
		bindName("diffuse", bandBase.bandParams[4].ranged("Diffuse", 1F, 100F, 1, false, " %", 0, 0.0F, 0));
		bindName("setlevel", bandBase.bandParams[5].createLevelParam("Level"));
		bindName("setlowcut", bandBase.bandParams[6].loCut("Lo Cut"));
		bindName("sethighcut", bandBase.bandParams[7].hiCut("Hi-Cut"));
		bindName("bassMulti", bandBase.bandParams[8].ranged("Bass Multi", 0.25F, 4F, 50, true, "", 2, 0.0F, 0));
		bindName("spread", bandBase.bandParams[9].ranged("Spread", 0.0F, 50F, 1, false, "", 0, 0.0F, 0));
		bindName("shape", bandBase.bandParams[10].ranged("Shape", 0.0F, 250F, 5, false, "", 0, 0.0F, 0));
		bindName("spin", bandBase.bandParams[11].percentParam(5, "Spin"));
		// Left and right reflections have separate slots, 12 and 13 for times and 14 and 15 for
		// gains, so the two sides are set independently.
		bindName("reflL", bandBase.bandParams[12].ranged("Refl L", 0.0F, 500F, 5, false, " ms", 0, 0.0F, 0));
		bindName("reflR", bandBase.bandParams[13].ranged("Refl R", 0.0F, 500F, 5, false, " ms", 0, 0.0F, 0));
		bindName("reflGainL", bandBase.bandParams[14].percentParam(2, "Refl Gain L"));
		bindName("reflGainR", bandBase.bandParams[15].percentParam(2, "Refl Gain R"));
	}
}
