package blob.fx5;

import blob.adapters.ParamAdapters;
import blob.binding.EffectModel;
import blob.binding.EffectType;
import blob.meter4.CommonParams;
import blob.pitch.EffectModule;
import blob.meter4.EffectParam;
import blob.meter4.EffectParams;
import blob.modulation.PercentParams;
import blob.d5.Option;
import blob.options.OptionSet;

/**
 * One class for two effects chosen by variant. Variant 0 is the modulation effect "Max 100", and
 * any other value is the reverb "Early Ref.".
 */
public class ReverbModule
		extends EffectModule
{
	// region Model

	public final int variant;

	// endregion

	// -----

	// region creation

	public ReverbModule(
			EffectParams group,
			int slotId,
			int variant)
	{
		// Assigned before the superclass constructor runs, so any overridden method reached from
		// it already sees the variant.
		this.variant = variant;
		super(group, slotId);
	}

	/**
	 * Diffusion from 0 to 10 over raw 0 to 10, so one raw step per unit.
	 */
	public static ParamAdapters.Scaled createDiffusionParam(
			EffectParam value)
	{
		return value.ranged("Diffusion", 0.0f, 10f, 0, 10, false, "", 0, 0.5f);
	}

	// endregion

	// -----

	// region implementation

	@Override
	public final EffectType getCategory()
	{
		// Every variant other than 0 counts as reverb, matching reset and getName.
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
		final EffectModel params = this.params;
		switch (variant)
		{
			case 0:
			{
				// Variant 0 requires MultiEffect params, and any other type fails this cast.
				final EffectParams effect = (MultiEffect) params;
				final EffectParam value = effect.values[0];
				final OptionSet mode = new OptionSet(
						"Mode",
						new Option[]{
								new Option("I", 0, 0),
								new Option("II", 1, 1),
								new Option("III", 2, 2),
								new Option("IV", 3, 3),
						});
				put(
						"mode",
						new ParamAdapters.Choice(
								value,
								mode));

				// Speed from 0.1 to 10 Hz over raw values -1 to 250.
				put("spd", effect.values[1].ranged(
						"Speed",
						0.1f,
						10f,
						-1,
						250,
						true,
						" Hz",
						0,
						0.0f));
				// Returns here so none of the reverb params are added.
				return;
			}

			default:
			{
				final EffectParams effect = (EffectParams) params;
				// Values 0 to 9 are read in order: type, room size, liveness, init delay,
				// diffusion, density, feedback, high ratio, low cut, high cut.
				final EffectParam value = effect.values[0];
				final OptionSet type = new OptionSet(
						"Type",
						new Option[]{
								new Option("S-Hall", 0, 0),
								new Option("L-Hall", 1, 1),
								new Option("Random", 2, 2),
								new Option("Reverse", 3, 3),
								new Option("Plate", 4, 4),
								new Option("Spring", 5, 5),
						});
				put(
						"type",
						new ParamAdapters.Choice(
								value,
								type));

				// Room size spans 0.1 to 20 over raw 0 to 127. Liveness maps 0 to 10 one step per
				// raw unit.
				put("roomSize", effect.values[1].ranged("Room Size", 0.1f, 20f, 0, 127, false, "", 0, 0.5f));
				put("liveness", effect.values[2].ranged("Liveness", 0.0f, 10f, 0, 10, false, "", 0, 0.5f));
				put("pDly", CommonParams.createDelayParam(effect.values[3], "Init Delay"));
				put("diff", createDiffusionParam(effect.values[4]));
				// Density runs 0 to 3 over raw 0 to 3, one unit per step.
				put("dens", effect.values[5].ranged("Density", 0.0f, 3f, 0, 3, false, "", 0, 0.5f));
				put("fbk", PercentParams.createPercentParam(effect.values[6], "Feedback"));
				put("hiRatio", CommonParams.createHighRatioParam(effect.values[7]));
				put("lc", CommonParams.createLowCutParam(effect.values[8]));
				put("hi", CommonParams.createHighCutParam(effect.values[9]));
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
