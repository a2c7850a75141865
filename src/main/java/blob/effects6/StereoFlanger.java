/*
 * Binds a stereo flanger's twelve controls to sends 0 through 11. In order they are: output low
 * and high cut, feedback low and high cut, mix, left and right delay, left and right depth, phase,
 * speed and feedback amount. Each binding casts module to FxProcessor again, so a module of any
 * other type makes the first cast throw ClassCastException.
 */
package blob.effects6;

import blob.handlers.ConsoleSettingsFactory;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.param.curve.FormattedLabel;
import blob.param.curve.TextLabel;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class StereoFlanger extends FxBase
{
	public StereoFlanger(EffectModule effect)
	{
		super(effect);
	}

	@Override
	public EffectType getCategory()
	{
		return EffectType.MODULATION;
	}

	@Override
	public String getSubtitle()
	{
		return "wing_fx_flanger_sm";
	}

	@Override
	public void reset()
	{
		bindValue("lc", new FloatValueBinding(((FxProcessor)module).sends[0],
			new HallReverbFx.LoCutParam()));
		bindValue("hi", new FloatValueBinding(((FxProcessor)module).sends[1],
			new HallReverbFx.HiCutParam()));
		bindValue("feedLc", new FloatValueBinding(((FxProcessor)module).sends[2],
			new HallReverbFx.LoCutParam("FEED LC")));
		bindValue("feedHc", new FloatValueBinding(((FxProcessor)module).sends[3],
			new HallReverbFx.HiCutParam("FEED HC")));
		bindValue("mix", new FloatValueBinding(((FxProcessor)module).sends[4],
			ConsoleSettingsFactory.createPercentParam("MIX", ((FxProcessor)module).sends[4])));
		// Left and right delay share one range, 0.5 to 20 ms, with step 0.1 and display format 1.
		// Phase and feed use whole steps and format 0.
		bindValue("delayL", new FloatValueBinding(((FxProcessor)module).sends[5],
			new TextLabel(0.5f, 20, 0.1f, " ms", 1, "DELAY L", 0)));
		bindValue("delayR", new FloatValueBinding(((FxProcessor)module).sends[6],
			new TextLabel(0.5f, 20, 0.1f, " ms", 1, "DELAY R", 0)));
		bindValue("depthL", new FloatValueBinding(((FxProcessor)module).sends[7],
			ConsoleSettingsFactory.createPercentParam("DEPTH L", ((FxProcessor)module).sends[7])));
		bindValue("depthR", new FloatValueBinding(((FxProcessor)module).sends[8],
			ConsoleSettingsFactory.createPercentParam("DEPTH R", ((FxProcessor)module).sends[8])));
		bindValue("phase", new FloatValueBinding(((FxProcessor)module).sends[9],
			new TextLabel(0, 180, 1.0f, "", 0, "PHASE", 0)));
		// Speed is a FormattedLabel from 0.05 to 5 Hz that passes 200 as its third argument, where
		// the TextLabels here pass their step size.
		bindValue("speed", new FloatValueBinding(((FxProcessor)module).sends[10],
			new FormattedLabel(0.05f, 5, 200, " Hz", 0, "SPEED", 0)));
		// Feed spans -90 to 90 on a plain TextLabel with a " %" suffix, whereas mix and both
		// depths go through createPercentParam.
		bindValue("feed", new FloatValueBinding(((FxProcessor)module).sends[11],
			new TextLabel(-90, 90, 1.0f, " %", 0, "FEED", 0)));
	}

	@Override
	public String getName()
	{
		return "Stereo Flanger";
	}
}
