/*
 * Binds a stereo delay's controls to sends 0 through 9 in order, and binds the processor's mix
 * level separately under the MIX key. The sends carry, in order: time as a 1 to 3000 ms label, a
 * case-insensitive three-way mode choice, factor and pattern choice lists, offset, feedback, the
 * feedback filter pair and the output filter pair.
 */
package blob.effects6;

import blob.handlers.ConsoleSettingsFactory;
import blob.bindings3.FieldFactory;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.dynamics2.ParamKeys;
import blob.fxpanel.EffectDispatcher;
import blob.param.curve.TextLabel;
import blob.binding4.PropertyFactory.FloatValueBinding;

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
		FxProcessor fx = (FxProcessor)module;
		bindTyped(ParamKeys.MIX, fx.mixLevel);
		TextLabel time = new TextLabel(1, 3000, 1.0f, " ms", 0, "Time", 0);
		// selectedIndex is set on the time label before it is wrapped in its binding, so the
		// binding receives the label already configured.
		time.selectedIndex = 3;
		bindValue("t", new FloatValueBinding(fx.sends[0],
			time));
		// The mode on send 1 accepts ST, X and M case-insensitively. An EffectDispatcher built
		// with 8 is attached to it.
		bindTyped(ParamKeys.MODE, new FieldFactory.CaseInsensitiveChoice(fx.sends[1],
			new String[] { "ST", "X", "M" },
			new EffectDispatcher(8)));
		bindValue("factor", fx.sends[2]
			.createChoiceField(new String[] { "1/4", "1/3", "1/2", "2/3", "3/4", "1", "5/4", "4/3", "3/2", "2" },
			"FACTOR", 0.0f));
		bindValue("pattern", fx.sends[3]
			.createChoiceField(new String[] { "1/2:1", "2/3:1", "3/4:1", "7/8:1", "1:1", "1:9/8", "1:5/4", "1:4/3", "1:3/2" },
			"PATTERN", 0.0f));
		bindValue("offset", new FloatValueBinding(fx.sends[4],
			new TextLabel(-50, 50, 1, " ms", 0, "Offset", 0)));
		bindValue("feed", new FloatValueBinding(fx.sends[5],
			ConsoleSettingsFactory.createPercentParam("Feed", fx.sends[5])));
		// The feedback filters reuse the output low-cut and high-cut parameter types with their
		// own labels. Sends 6 and 7 therefore share scales with sends 8 and 9 but show different
		// names.
		bindValue("feedLcut", new FloatValueBinding(fx.sends[6],
			new HallReverbFx.LoCutParam("Feed Lo-Cut")));
		bindValue("feedHcut", new FloatValueBinding(fx.sends[7],
			new HallReverbFx.HiCutParam("Feed Hi-Cut")));
		bindValue("lc", new FloatValueBinding(fx.sends[8],
			new HallReverbFx.LoCutParam()));
		bindValue("hi", new FloatValueBinding(fx.sends[9],
			new HallReverbFx.HiCutParam()));
	}

	@Override
	public String getName()
	{
		return "Stereo Delay";
	}
}
