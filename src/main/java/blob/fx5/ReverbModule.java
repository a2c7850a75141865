/*
 * Builds one of two effect parameter sets, chosen by variant. Variant 0 reads the module as a
 * MultiEffect, exposes only mode and speed, and reports itself as the Max 100 modulation effect.
 * Any other value exposes ten reverb parameters bound to bank[0] through bank[9] and reports
 * itself as the Early Ref. reverb. getCategory, reset and getName all switch on the same field, so
 * they always agree.
 */
package blob.fx5;

import blob.binding4.PropertyFactory;
import blob.binding.EffectType;
import blob.pitch.RevHDReverb;
import blob.pitch.EffectModule;
import blob.pitch.ReverbParamFactory;
import blob.pitch.EffectBase;
import blob.effects.EarlyRefMono;
import blob.d5.Option;
import blob.d5.SteppedSlider;

public class ReverbModule
		extends EffectModule
{
	// region Model

	public final int variant;

	// endregion

	// -----

	// region creation

	public ReverbModule(
			EffectBase group,
			int slotId,
			int variant)
	{
		super(group, slotId);
		// Assigned right after the superclass constructor, which calls none of getName,
		// getCategory or reset, so nothing reads it before then.
		this.variant = variant;
	}

	/**
	 * Static helper; the reverb branch uses it for bank[4].
	 */
	public static PropertyFactory.FloatValueBinding createDiffusionParam(
			ReverbParamFactory value)
	{
		return value.createIntParam("Diffusion", 0.0f, 10f, 0, 10, false, "", 0, 0.5f);
	}

	// endregion

	// -----

	// region implementation

	@Override
	public final EffectType getCategory()
	{
		// Only 0 is special; every other variant, negative ones included, is a reverb.
		switch (variant)
		{
			case 0:
				return EffectType.MODULATION;

			default:
				return EffectType.REVERB;
		}
	}

	@Override
	public void reset()
	{
		final int variant = this.variant;
		final EffectBase params = (EffectBase) this.module;
		switch (variant)
		{
			case 0:
			{
				// Variant 0 requires the module to be a MultiEffect; any other EffectBase fails
				// this cast with a ClassCastException.
				final EffectBase effect = (MultiEffect) params;
				final ReverbParamFactory value = effect.bank[0];
				final SteppedSlider mode = new SteppedSlider(
						"Mode",
						new Option[]{
								new Option("I", 0, 0),
								new Option("II", 1, 1),
								new Option("III", 2, 2),
								new Option("IV", 3, 3),
						});
				addParam(
						"mode",
						new PropertyFactory.IntValueBinding(
								value,
								mode));

				addParam("spd", effect.bank[1].createIntParam(
						"Speed",
						0.1f,
						10f,
						-1,
						250,
						true,
						" Hz",
						0,
						0.0f));
				return;
			}

			default:
			{
				final EffectBase effect = params;
				final ReverbParamFactory value = effect.bank[0];
				final SteppedSlider type = new SteppedSlider(
						"Type",
						new Option[]{
								new Option("S-Hall", 0, 0),
								new Option("L-Hall", 1, 1),
								new Option("Random", 2, 2),
								new Option("Reverse", 3, 3),
								new Option("Plate", 4, 4),
								new Option("Spring", 5, 5),
						});
				// Type stores 0 to 5, following the option order from S-Hall to Spring.
				addParam(
						"type",
						new PropertyFactory.IntValueBinding(
								value,
								type));

				// The remaining nine params take bank[1] to bank[9] in order, so the bank must
				// hold at least ten entries.
				addParam("roomSize", effect.bank[1].createIntParam("Room Size", 0.1f, 20f, 0, 127, false, "", 0, 0.5f));
				addParam("liveness", effect.bank[2].createIntParam("Liveness", 0.0f, 10f, 0, 10, false, "", 0, 0.5f));
				addParam("pDly", RevHDReverb.createInitDelayParam(effect.bank[3], "Init Delay"));
				addParam("diff", createDiffusionParam(effect.bank[4]));
				addParam("dens", effect.bank[5].createIntParam("Density", 0.0f, 3f, 0, 3, false, "", 0, 0.5f));
				addParam("fbk", EarlyRefMono.createPercentParam(effect.bank[6], "Feedback"));
				addParam("hiRatio", RevHDReverb.createHighRatioParam(effect.bank[7]));
				addParam("lc", RevHDReverb.createHpfParam(effect.bank[8]));
				addParam("hi", RevHDReverb.createLpfParam(effect.bank[9]));
				return;
			}
		}
	}

	@Override
	public String getName()
	{
		switch (variant)
		{
			case 0:
				return "Max 100";

			default:
				return "Early Ref.";
		}
	}

	// endregion
}
