/*
 * Binds a single-voice pitch effect to sends 0 through 5: semitones, cent and delay, then output
 * low cut and high cut, then mix. The semitone, cent and delay labels use the same ranges as each
 * DualPitch voice: -12 to 12, -50 to 50 and 0 to 500 ms.
 */
package blob.effects6;

import blob.handlers.ConsoleSettingsFactory;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.param.curve.TextLabel;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class StereoPitch extends FxBase
{
	public StereoPitch(EffectModule effect)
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
		return "wing_fx_pitch_sm";
	}

	@Override
	public void reset()
	{
		bindValue("semitones", new FloatValueBinding(((FxProcessor)module).sends[0],
			new TextLabel(-12, 12, 1.0f, "", 0, "SEMITONES", 0)));
		bindValue("cent", new FloatValueBinding(((FxProcessor)module).sends[1],
			new TextLabel(-50, 50, 1.0f, "", 0, "CENT", 0)));
		bindValue("delay", new FloatValueBinding(((FxProcessor)module).sends[2],
			new TextLabel(0, 500, 1.0f, " ms", 0, "DELAY", 0)));
		bindValue("lc", new FloatValueBinding(((FxProcessor)module).sends[3],
			new HallReverbFx.LoCutParam()));
		bindValue("hi", new FloatValueBinding(((FxProcessor)module).sends[4],
			new HallReverbFx.HiCutParam()));
		// Mix passes sends[5] both as the binding target and as the argument to
		// createPercentParam.
		bindValue("mix", new FloatValueBinding(((FxProcessor)module).sends[5],
			ConsoleSettingsFactory.createPercentParam("MIX", ((FxProcessor)module).sends[5])));
	}

	@Override
	public String getName()
	{
		return "Stereo Pitch";
	}
}
