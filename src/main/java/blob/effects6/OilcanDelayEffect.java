/*
 * Binds the oilcan delay's controls. Mix is not a send: it is the processor's shared mixLevel,
 * bound under the typed MIX key. Time, sustain, wobble and tone take sends 0 to 3 in that order,
 * each under a short string key.
 */
package blob.effects6;

import blob.handlers.SourceFactory;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding4.PropertyFactory;
import blob.param4.ScaledParameter;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.param.curve.TextLabel;
import blob.bindings3.FieldFactory;

public final class OilcanDelayEffect extends FxBase
{
	@Override
	public final EffectType getCategory()
	{
		return EffectType.DELAY;
	}

	@Override
	public final String getSubtitle()
	{
		return "wing_fx_oilcan_sm";
	}

	@Override
	public final void reset()
	{
		this.bindTyped(
			ParamKeys.MIX,
			((FxProcessor)this.module).mixLevel);

		FxProcessor processor = (FxProcessor)this.module;

		FieldFactory field = processor.sends[0];
		// Time is held as a ScaledParameter so that selectedIndex can be reached. It is set to 3
		// before the label is handed to its binding, the same step the Ultratap delay takes.
		ScaledParameter timeParam = new TextLabel(0f, 10f, 0.01f, " s", 2, "Time", 0f);
		timeParam.selectedIndex = 3;
		PropertyFactory.FloatValueBinding binding = new PropertyFactory.FloatValueBinding(
			field,
			timeParam);
		this.bindValue("t", binding);

		field = processor.sends[1];
		// Sustain, wobble and tone are each made by SourceFactory.newLabel from their own send and
		// bound under lower-case string keys.
		RackAmp.RackAmpParam knob = SourceFactory.newLabel(
			"Sustain",
			field);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			knob);
		this.bindValue("sustain", binding);

		field = processor.sends[2];
		knob = SourceFactory.newLabel(
			"Wobble",
			field);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			knob);
		this.bindValue("wobble", binding);

		field = processor.sends[3];
		knob = SourceFactory.newLabel(
			"Tone",
			field);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			knob);
		this.bindValue("tone", binding);
	}

	@Override
	public final String getName()
	{
		return "Oilcan Delay";
	}

	public OilcanDelayEffect(EffectModule module)
	{
		super(module);
	}
}
