package blob.effects6;

import blob.handlers.ConsoleSettingsFactory;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.param.curve.FormattedLabel;
import blob.param.curve.TextLabel;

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
		// Here the filters take sends 0 to 3, and mix is an ordinary send at index 4 rather than a
		// typed MIX binding.
		bindValue("lc", ((FxProcessor)module).sends[0]
			.new FloatValueBinding(new LowCutSpec()));
		bindValue("hi", ((FxProcessor)module).sends[1]
			.new FloatValueBinding(new HighCutSpec()));
		bindValue("feedLc", ((FxProcessor)module).sends[2]
			.new FloatValueBinding(new LowCutSpec("FEED LC")));
		bindValue("feedHc", ((FxProcessor)module).sends[3]
			.new FloatValueBinding(new HighCutSpec("FEED HC")));
		bindValue("mix", ((FxProcessor)module).sends[4]
			.new FloatValueBinding(ConsoleSettingsFactory.createPercentParam("MIX", ((FxProcessor)module).sends[4])));
		// Left and right delays use identical label settings, 0.5 to 20 ms in 0.1 steps. Change
		// both together so the channels stay alike.
		bindValue("delayL", ((FxProcessor)module).sends[5]
			.new FloatValueBinding(new TextLabel(0.5f, 20, 0.1f, " ms", 1, "DELAY L", 0)));
		bindValue("delayR", ((FxProcessor)module).sends[6]
			.new FloatValueBinding(new TextLabel(0.5f, 20, 0.1f, " ms", 1, "DELAY R", 0)));
		bindValue("depthL", ((FxProcessor)module).sends[7]
			.new FloatValueBinding(ConsoleSettingsFactory.createPercentParam("DEPTH L", ((FxProcessor)module).sends[7])));
		bindValue("depthR", ((FxProcessor)module).sends[8]
			.new FloatValueBinding(ConsoleSettingsFactory.createPercentParam("DEPTH R", ((FxProcessor)module).sends[8])));
		// Phase runs from 0 to 180 in whole steps and has no unit suffix.
		bindValue("phase", ((FxProcessor)module).sends[9]
			.new FloatValueBinding(new TextLabel(0, 180, 1.0f, "", 0, "PHASE", 0)));
		bindValue("speed", ((FxProcessor)module).sends[10]
			.new FloatValueBinding(new FormattedLabel(0.05f, 5, 200, " Hz", 0, "SPEED", 0)));
		// Feed is signed, from -90 to 90 %. It has its own label instead of the percent slider
		// used for mix and depth.
		bindValue("feed", ((FxProcessor)module).sends[11]
			.new FloatValueBinding(new TextLabel(-90, 90, 1.0f, " %", 0, "FEED", 0)));
	}

	@Override
	public String getName()
	{
		return "Stereo Flanger";
	}
}
