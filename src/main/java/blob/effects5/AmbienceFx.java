/*
 * Describes the Ambience reverb effect: a fixed name, category and subtitle, and a reset() that
 * maps the module's first ten band parameters onto named controls. reset() casts the module to
 * EqBandBase, so any other EffectModule fails there with a ClassCastException.
 */
package blob.effects5;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;

public final class AmbienceFx extends FxBase
{
	@Override
	public final String getName()
	{
		return "Ambience";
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

	public AmbienceFx(EffectModule module)
	{
		super(module);
	}

	@Override
	public final void reset()
	{
		// Slots 0 to 9 are taken in order, and each control is bound under the key given to
		// bindName, not under its slot index.
		EqBandBase bandBase = (EqBandBase)module;

		bindName("pDly", bandBase.bandParams[0].createTimeParam("Pre Delay"));
		bindName("decay", bandBase.bandParams[1].ranged("Decay", 0.2F, 7.3F, 50, true, " s", 2, 0.0F, 3));
		bindName("size", bandBase.bandParams[2].ranged("Size", 2F, 100F, 2, false, "", 0, 0.0F, 0));
		bindName("damping", bandBase.bandParams[3].ranged("Damping", 1F, 20F, 24, true, " kHz", 2, 0.0F, 0));
		bindName("difuse", bandBase.bandParams[4].ranged("Difuse", 1.0F, 30F, 1, false, "", 0, 0.0F, 0));
		bindName("setlevel", bandBase.bandParams[5].createLevelParam("Level"));
		bindName("setlowcut", bandBase.bandParams[6].loCut("Lo Cut"));
		bindName("sethighcut", bandBase.bandParams[7].hiCut("Hi-Cut"));
		bindName("modulate", bandBase.bandParams[8].percentParam(2, "Modulate"));
		bindName("tailGain", bandBase.bandParams[9].percentParam(2, "Tail Gain"));
	}
}
