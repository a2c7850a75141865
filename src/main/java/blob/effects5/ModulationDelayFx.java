/*
 * Describes the Modulation Delay effect: reset() binds thirteen band parameters of an EqBandBase
 * module, slots 0 to 12. These cover delay time, feedback and filters, modulation, a reverb
 * section, and the output balance and mix. Slot 1 is bound under the typed ParamKeys.MODE key,
 * while the other two mode choices use the plain names "modeA" and "modeB".
 */
package blob.effects5;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;

public final class ModulationDelayFx extends FxBase
{
	@Override
	public final String getName()
	{
		return "Modulation Delay";
	}

	@Override
	public final EffectType getCategory()
	{
		return EffectType.MODULATION;
	}

	@Override
	public final String getSubtitle()
	{
		return "xm32_fx_26";
	}

	public ModulationDelayFx(EffectModule module)
	{
		super(module);
	}

	@Override
	public final void reset()
	{
		EqBandBase bandBase = (EqBandBase)module;

		bindName("t", bandBase.bandParams[0].ranged("Time", 1.0F, 3000F, 1, false, " ms", 0, 0.0F, 3));
		bindTyped(ParamKeys.MODE, bandBase.bandParams[1].createSelectEffect("Mode", new String[] {
			"Dly", "1/2", "2/3", "3/2"
		}, 0));
		bindName("feed", bandBase.bandParams[2].percentParam(2, "Feed"));
		bindName("setlowcut", bandBase.bandParams[3].loCut("Lo Cut"));
		bindName("sethighcut", bandBase.bandParams[4].hiCut("Hi-Cut"));
		bindName("depth", bandBase.bandParams[5].percentParam(5, "Depth"));
		bindName("rate", bandBase.bandParams[6].ranged("Rate", 0.05F, 10F, 50, true, " Hz", 2, 0.0F, 0));
		// This choice and the next both carry the label "Mode", so only their keys tell them
		// apart. Example: modeB index 2 shows "Hall".
		bindName("modeA", bandBase.bandParams[7].createSelectEffect("Mode", new String[] {
			"Parallel", "Serial"
		}, 0));
		bindName("modeB", bandBase.bandParams[8].createSelectEffect("Mode", new String[] {
			"Ambience", "Club", "Hall"
		}, 0));
		bindName("decay", bandBase.bandParams[9].ranged("Decay", 1.0F, 10F, 0.5F, false, "", 1, 0.0F, 1));
		bindName("damping", bandBase.bandParams[10].ranged("Damping", 1F, 20F, 50, true, " kHz", 2, 0.0F, 0));
		bindName("bal", bandBase.bandParams[11].pan(5, "Balance"));
		bindName("mix", bandBase.bandParams[12].percentParam(2, "Mix"));
	}
}
