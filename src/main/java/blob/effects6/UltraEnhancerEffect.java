/*
 * Binds the enhancer's controls to a run of consecutive sends starting at a caller-given offset,
 * which the mastering chain sets to 13. Eight controls always take offset to offset + 7. Without
 * the on switch, gain and solo take the next two slots and the frequency and Q labels follow. With
 * it, the frequency and Q labels come straight after and the on toggle ends the run. The run is 13
 * sends long in the first case and 12 in the second.
 */
package blob.effects6;

import blob.handlers.ConsoleSettingsFactory;
import blob.binding.EffectType;
import blob.binding4.PropertyFactory;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.param.curve.TextLabel;
import blob.bindings3.FieldFactory;

public final class UltraEnhancerEffect extends FxBase
{
	@Override
	public final EffectType getCategory()
	{
		return EffectType.SPATIAL;
	}

	@Override
	public final String getSubtitle()
	{
		return "wing_fx_enhance_sm";
	}

	@Override
	public final void reset()
	{
		FxProcessor processor = (FxProcessor)this.module;

		// The first five controls are FeedbackParam objects and the next three percent parameters,
		// all at fixed distances from offset.
		FieldFactory field = processor.sends[this.offset];
		RoomReverb.FeedbackParam namedControl = new RoomReverb.FeedbackParam("Stereo");
		PropertyFactory.FloatValueBinding binding = new PropertyFactory.FloatValueBinding(
			field,
			namedControl);
		this.bindValue("stLvl", binding);

		field = processor.sends[this.offset + 1];
		namedControl = new RoomReverb.FeedbackParam("Lmf Spread");
		binding = new PropertyFactory.FloatValueBinding(
			field,
			namedControl);
		this.bindValue("lmfSprd", binding);

		field = processor.sends[this.offset + 2];
		namedControl = new RoomReverb.FeedbackParam("Mono");
		binding = new PropertyFactory.FloatValueBinding(
			field,
			namedControl);
		this.bindValue("monoLvl", binding);

		field = processor.sends[this.offset + 3];
		namedControl = new RoomReverb.FeedbackParam("Stereo Pan");
		binding = new PropertyFactory.FloatValueBinding(
			field,
			namedControl);
		this.bindValue("stPan", binding);

		field = processor.sends[this.offset + 4];
		namedControl = new RoomReverb.FeedbackParam("Mono Pan");
		binding = new PropertyFactory.FloatValueBinding(
			field,
			namedControl);
		this.bindValue("monoPan", binding);

		field = processor.sends[this.offset + 5];
		DelayReverb.DelayParam slider = ConsoleSettingsFactory.createPercentParam(
			"Bass Gain",
			field);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			slider);
		this.bindValue("bassGain", binding);

		field = processor.sends[this.offset + 6];
		slider = ConsoleSettingsFactory.createPercentParam("Mid Gain", field);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			slider);
		this.bindValue("midGain", binding);

		field = processor.sends[this.offset + 7];
		slider = ConsoleSettingsFactory.createPercentParam(
			"High Gain",
			field);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			slider);
		this.bindValue("highGain", binding);

		// index marks where the frequency block begins: offset + 8 by default, moved to offset +
		// 10 when gain and solo are bound first.
		int index = this.offset + 8;

		// Without the on switch, gain and solo take the two slots after the high gain
		TextLabel textLabel;
		if(!this.hasOnSwitch)
		{
			field = processor.sends[this.offset + 8];
			textLabel = new TextLabel(-12f, 12f, 0.1f, " dB", 1, "Gain", 0f);
			binding = new PropertyFactory.FloatValueBinding(
				field,
				textLabel);
			this.bindValue("gain", binding);
			this.bindValue("solo", processor.sends[this.offset + 9].createToggle(
				1,
				"Solo"));
			index = this.offset + 10;
		}

		// Taking offset 13 with the switch, bassFreq lands on 21, midQ on 22, highFreq on 23 and
		// on on 24. Without the switch the same offset puts the three labels on 23, 24 and 25 and
		// binds no on toggle.
		field = processor.sends[index];
		textLabel = new TextLabel(1f, 50f, 1f, "", 0, "Bass Freq", 0f);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			textLabel);
		this.bindValue("bassFreq", binding);

		field = processor.sends[index + 1];
		textLabel = new TextLabel(1f, 50f, 1f, "", 0, "Mid Q", 0f);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			textLabel);
		this.bindValue("midQ", binding);

		field = processor.sends[index + 2];
		textLabel = new TextLabel(1f, 50f, 1f, "", 0, "High Freq", 0f);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			textLabel);
		this.bindValue("highFreq", binding);

		if(this.hasOnSwitch)
		{
			this.bindValue("on", processor.sends[index + 3].createToggle(
				1,
				"On"));
		}
	}

	@Override
	public final String getName()
	{
		return "Ultra Enhancer";
	}

	/**
	 * Both are fixed at construction and read by every reset, so a stage's slot layout does not
	 * change after it is built.
	 */
	public final int offset;
	public final boolean hasOnSwitch;

	/**
	 * Takes an FxProcessor rather than an EffectModule, matching the cast in reset. lmfSpread is
	 * stored as offset and iface as hasOnSwitch.
	 */
	public UltraEnhancerEffect(FxProcessor module, int lmfSpread, boolean iface)
	{
		super(module);

		this.offset = lmfSpread;
		this.hasOnSwitch = iface;
	}
}
