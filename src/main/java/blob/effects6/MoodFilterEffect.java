/*
 * Maps the mood filter's controls onto sends 0 to 13 of its FxProcessor, one control per slot in
 * source order. Each float control pairs a send with a label object that sets its range and
 * display, and the discrete settings use choice fields built from option arrays. Most controls are
 * bound under string keys with bindValue. Attack, hold and release are bound instead with typed
 * CompressorKeys constants through bindTyped.
 */
package blob.effects6;

import blob.handlers.ConsoleSettingsFactory;
import blob.handlers.SourceFactory;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding4.PropertyFactory;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.param.curve.FormattedLabel;
import blob.param.curve.TextLabel;
import blob.bindings3.FieldFactory;

public final class MoodFilterEffect extends FxBase
{
	@Override
	public final EffectType getCategory()
	{
		return EffectType.FILTER;
	}

	@Override
	public final String getSubtitle()
	{
		return "wing_fx_mood_sm";
	}

	@Override
	public final void reset()
	{
		FxProcessor processor = (FxProcessor)this.module;

		FieldFactory field = processor.sends[0];
		// Base uses MoodBaseParam rather than a plain FormattedLabel, so its displayed value goes
		// through formatShortNumber; 15e3 is 15000.
		MoodBaseParam baseParam = new MoodBaseParam(20f, 15e3f, 100f, "", 0, "Base", 0f);
		PropertyFactory.FloatValueBinding binding = new PropertyFactory.FloatValueBinding(field, baseParam);
		this.bindValue("base", binding);

		field = processor.sends[1];
		// The choice field gets these four labels in this order, so reordering them changes which
		// label each position of the field shows.
		String[] options = {"LP", "HP", "BP", "NOTCH"};
		this.bindValue("type", field.createChoiceField(
			options,
			"Type",
			0f));

		field = processor.sends[2];
		String[] slopeOptions = {"12", "24"};
		this.bindValue("slope", field.createChoiceField(
			slopeOptions,
			"Slope",
			0f));

		field = processor.sends[3];
		RackAmp.RackAmpParam knob = SourceFactory.newLabel(
			"Reso",
			field);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			knob);
		this.bindValue("reso", binding);

		field = processor.sends[4];
		knob = SourceFactory.newLabel(
			"Drive",
			field);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			knob);
		this.bindValue("drive", binding);

		field = processor.sends[5];
		RoomReverb.FeedbackParam envControl = new RoomReverb.FeedbackParam("Env");
		binding = new PropertyFactory.FloatValueBinding(
			field,
			envControl);
		this.bindValue("env", binding);

		field = processor.sends[6];
		FormattedLabel formattedLabel = new FormattedLabel(10f, 250f, 100f, " ms", 0, "Attack", 0f);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			formattedLabel);
		// Attack, hold and release use typed keys from CompressorKeys rather than strings, the
		// same keys the phaser and tremolo panner bind their envelope times under.
		this.bindTyped(
			((ParamKeys.CompressorKeys)null).ATTACK,
			binding);

		field = processor.sends[7];
		formattedLabel = new FormattedLabel(1f, 500f, 100f, " ms", 0, "Hold", 0f);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			formattedLabel);
		this.bindTyped(
			((ParamKeys.CompressorKeys)null).HOLD,
			binding);

		field = processor.sends[8];
		formattedLabel = new FormattedLabel(10f, 500f, 100f, " ms", 0, "Release", 0f);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			formattedLabel);
		this.bindTyped(
			((ParamKeys.CompressorKeys)null).RELEASE,
			binding);

		field = processor.sends[9];
		// Mix and LFO both come from the percent factory, each built against its own send.
		DelayReverb.DelayParam slider = ConsoleSettingsFactory.createPercentParam(
			"Mix",
			field);
		binding = new PropertyFactory.FloatValueBinding(field, slider);
		this.bindValue("mix", binding);

		field = processor.sends[10];
		slider = ConsoleSettingsFactory.createPercentParam(
			"LFO",
			field);
		binding = new PropertyFactory.FloatValueBinding(field, slider);
		this.bindValue("lfo", binding);

		field = processor.sends[11];
		formattedLabel = new FormattedLabel(0.05f, 20f, 300f, " Hz", 2, "Speed", 0f);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			formattedLabel);
		this.bindValue("speed", binding);

		field = processor.sends[12];
		TextLabel phaseLabel = new TextLabel(0f, 180f, 1f, "", 0, "Phase", 0f);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			phaseLabel);
		this.bindValue("phase", binding);

		field = processor.sends[13];
		// The old four-label array is left as it was because a new array is assigned here rather
		// than the old one being overwritten, so the filter-type field above keeps its own labels.
		// The seven wave labels go to send 13, the last slot this effect uses.
		options = new String[] {"TRI", "SIN", "SAW+", "SAW-", "RMP", "SQU", "RND"};
		this.bindValue("lfoWave", field.createChoiceField(
			options,
			"LFO Wave",
			0f));
	}

	@Override
	public final String getName()
	{
		return "Mood Filter";
	}

	public MoodFilterEffect(EffectModule module)
	{
		super(module);
	}
}
