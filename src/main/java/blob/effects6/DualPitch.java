/*
 * Builds the parameter tree for a two-voice pitch effect over the processor's send array. reset
 * creates a list keyed "ch" that holds two PitchChannel nodes, then binds the shared mix level and
 * the output low-cut and high-cut filters. Each voice claims five consecutive sends, so voice one
 * uses sends 0 to 4 and voice two uses sends 5 to 9, which leaves 10 and 11 for the filters.
 */
package blob.effects6;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.model.DataModelNode;
import blob.model.ListNode;
import blob.param.curve.TextLabel;
import blob.scales.LevelScale;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class DualPitch extends FxBase
{
	public DualPitch(EffectModule effect)
	{
		super(effect);
	}

	@Override
	public EffectType getCategory()
	{
		return EffectType.PITCH;
	}

	@Override
	public String getSubtitle()
	{
		return "wing_fx_d-pitch_sm";
	}

	@Override
	public void reset()
	{
		ListNode ch = new ListNode();
		ch.getModel().key = "ch";
		// The second argument is the base send index. Bases 0 and 5 place the two five-send blocks
		// side by side with no overlap.
		ch.addContainerChild(new PitchChannel((FxProcessor)module, 0), false);
		ch.addContainerChild(new PitchChannel((FxProcessor)module, 5), false);
		addContainerChild(ch, false);
		FxProcessor fx = (FxProcessor)module;
		bindTyped(ParamKeys.MIX, fx.mixLevel);
		// Sends 10 and 11 come straight after the second voice's block, which ends at send 9 (5 +
		// 4).
		bindValue("lc", new FloatValueBinding(fx.sends[10],
			new HallReverbFx.LoCutParam()));
		bindValue("hi", new FloatValueBinding(fx.sends[11],
			new HallReverbFx.HiCutParam()));
	}

	@Override
	public String getName()
	{
		return "Dual Pitch";
	}

	/** One pitch voice, bound to five consecutive parameters starting at base. */
	public static final class PitchChannel extends DataModelNode
	{
		public static final class LevelParam extends LevelScale.LevelScaleLinear
		{
			@Override
			public String getUnit()
			{
				return "LEVEL";
			}
		}

		public PitchChannel(FxProcessor fx, int base)
		{
			bindValue("semitones", new FloatValueBinding(fx.sends[base],
				new TextLabel(-12, 12, 1.0f, "", 0, "SEMITONES", 0)));
			bindValue("cent", new FloatValueBinding(fx.sends[base + 1],
				new TextLabel(-50, 50, 1.0f, "", 0, "CENT", 0)));
			bindValue("delay", new FloatValueBinding(fx.sends[base + 2],
				new TextLabel(0, 500, 1.0f, " ms", 0, "DELAY", 0)));
			bindValue("pan", new FloatValueBinding(fx.sends[base + 3],
				new RoomReverb.FeedbackParam("PAN")));
			bindTyped(ParamKeys.LEVEL, new FloatValueBinding(fx.sends[base + 4],
				new LevelParam()));
		}
	}
}
