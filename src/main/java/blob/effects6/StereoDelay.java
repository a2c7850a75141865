package blob.effects6;

import blob.handlers.ConsoleSettingsFactory;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.dynamics2.ParamKeys;
import blob.fxpanel.EffectDispatcher;
import blob.param.curve.TextLabel;

public final class StereoDelay extends FxBase
{
	public StereoDelay(EffectModule effect)
	{
		super(effect);
	}

	@Override
	public EffectType getCategory()
	{
		return EffectType.DELAY;
	}

	@Override
	public String getSubtitle()
	{
		return "wing_fx_st-dl_sm";
	}

	@Override
	public void reset()
	{
		// Each key is tied to a fixed index in sends, 0 through 9 here. Changing an index binds
		// the key to a different slot.
		FxProcessor fx = (FxProcessor)module;
		bindTyped(ParamKeys.MIX, fx.mixLevel);
		// Time spans 1 to 3000 ms in steps of 1.0.
		TextLabel time = new TextLabel(1, 3000, 1.0f, " ms", 0, "Time", 0);
		time.displayMode = 3;
		bindValue("t", fx.sends[0]
			.new FloatValueBinding(time));
		bindTyped(ParamKeys.MODE, fx.sends[1].new ChoiceBinding(
			new String[] { "ST", "X", "M" },
			new EffectDispatcher(8)));
		// Factor offers ten labelled choices and pattern offers nine. Reordering either list
		// changes the label each choice shows.
		bindValue("factor", fx.sends[2]
			.createChoiceField(new String[] { "1/4", "1/3", "1/2", "2/3", "3/4", "1", "5/4", "4/3", "3/2", "2" },
			"FACTOR", 0.0f));
		bindValue("pattern", fx.sends[3]
			.createChoiceField(new String[] { "1/2:1", "2/3:1", "3/4:1", "7/8:1", "1:1", "1:9/8", "1:5/4", "1:4/3", "1:3/2" },
			"PATTERN", 0.0f));
		bindValue("offset", fx.sends[4]
			.new FloatValueBinding(new TextLabel(-50, 50, 1, " ms", 0, "Offset", 0)));
		bindValue("feed", fx.sends[5]
			.new FloatValueBinding(ConsoleSettingsFactory.createPercentParam("Feed", fx.sends[5])));
		bindValue("feedLcut", fx.sends[6].
			new FloatValueBinding(new LowCutSpec("Feed Lo-Cut")));
		bindValue("feedHcut", fx.sends[7].
			new FloatValueBinding(new HighCutSpec("Feed Hi-Cut")));
		// The output cuts use the default labels. The feed-path cuts above pass their own names.
		bindValue("lc", fx.sends[8].
			new FloatValueBinding(new LowCutSpec()));
		bindValue("hi", fx.sends[9].
			new FloatValueBinding(new HighCutSpec()));
	}

	@Override
	public String getName()
	{
		return "Stereo Delay";
	}
}
