/*
 * Binds the ultratap delay's controls. Mix comes from the processor's mixLevel under the typed MIX
 * key, and ten controls take sends 0 to 9. Most are float labels bound by string key. Factor is a
 * choice field, mode is a case-insensitive choice under the typed MODE key, and the cut filters
 * reuse the reverb's low- and high-cut parameter types. stepFactors lists the fractions the factor
 * labels spell out, and UltratapDelayValues groups typed slots for the main settings.
 */
package blob.effects6;

import blob.handlers.ConsoleSettingsFactory;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding4.PropertyFactory;
import blob.param4.ScaledParameter;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.param.curve.TextLabel;
import blob.bindings3.FieldFactory;
import blob.binding7.Slot;

public final class UltratapDelayEffect extends FxBase
{
	@Override
	public final EffectType getCategory()
	{
		return EffectType.DELAY;
	}

	@Override
	public final String getSubtitle()
	{
		return "wing_fx_tap-dl_sm";
	}

	@Override
	public final void reset()
	{
		this.bindTyped(
			ParamKeys.MIX,
			((FxProcessor)this.module).mixLevel);

		FxProcessor processor = (FxProcessor)this.module;

		FieldFactory field = processor.sends[0];
		// As in the oilcan delay, time is held as a ScaledParameter so that selectedIndex can be
		// set to 3 before it is bound.
		ScaledParameter timeParam = new TextLabel(1f, 2e3f, 1f, " ms", 0, "Time", 0f);
		timeParam.selectedIndex = 3;
		PropertyFactory.FloatValueBinding binding = new PropertyFactory.FloatValueBinding(
			field,
			timeParam);
		this.bindValue("t", binding);

		field = processor.sends[1];
		TextLabel repeatsLabel = new TextLabel(1f, 16f, 1f, "", 0, "Repeats", 0f);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			repeatsLabel);
		this.bindValue("repeats", binding);

		field = processor.sends[2];
		TextLabel slopeLabel = new TextLabel(-24f, 24f, 0.1f, " dB", 1, "Slope", 0.5f);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			slopeLabel);
		this.bindValue("slope", binding);

		field = processor.sends[3];
		// These labels line up with stepFactors by index: index 3 is "3/4" and stepFactors[3] is
		// 0.75, and index 4 is "1". To keep the two aligned, change both together.
		String[] factorOptions = {"1/3", "1/2", "2/3", "3/4", "1", "5/4", "4/3", "3/2", "2"};
		this.bindValue("factor", field.createChoiceField(
			factorOptions,
			"Factor",
			0.5f));

		field = processor.sends[4];
		TextLabel preDelayLabel = new TextLabel(0f, 500f, 1f, " ms", 0, "Pre Dly", 0f);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			preDelayLabel);
		this.bindValue("pDly", binding);

		field = processor.sends[5];
		String[] modeOptions = {"MOVE", "JUMP", "FOCUS", "SPREAD"};
		// Mode is the one choice here built with createChoice, which returns a
		// CaseInsensitiveChoice, and bound through a typed key rather than a string.
		FieldFactory.CaseInsensitiveChoice modeChoice = field.createChoice(
			modeOptions,
			"Mode",
			0f);
		this.bindTyped(
			ParamKeys.MODE,
			modeChoice);

		field = processor.sends[6];
		RoomReverb.FeedbackParam widthControl = new RoomReverb.FeedbackParam("Width");
		// Width's current value is set to 0.5 before binding. The other FeedbackParam controls
		// keep whatever their constructor gives.
		widthControl.current = 0.5f;
		binding = new PropertyFactory.FloatValueBinding(
			field,
			widthControl);
		this.bindValue("w", binding);

		field = processor.sends[7];
		DelayReverb.DelayParam diffusionSlider = ConsoleSettingsFactory.createPercentParam(
			"Diffusion",
			field);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			diffusionSlider);
		this.bindValue("diff", binding);

		field = processor.sends[8];
		HallReverbFx.LoCutParam lowCut = new HallReverbFx.LoCutParam();
		binding = new PropertyFactory.FloatValueBinding(
			field,
			lowCut);
		this.bindValue("lc", binding);

		field = processor.sends[9];
		HallReverbFx.HiCutParam highCut = new HallReverbFx.HiCutParam();
		binding = new PropertyFactory.FloatValueBinding(
			field,
			highCut);
		this.bindValue("hi", binding);
	}

	@Override
	public final String getName()
	{
		return "Ultratap Delay";
	}

	public static final float[] stepFactors = new float[]
	{
		1f / 3f, 1f / 2f, 2f / 3f, 3f / 4f,
		1f,
		5f / 4f, 4f / 3f, 3f / 2f, 2f
	};

	/**
	 * Holds typed slots for time, feedback, slope, mode, pre-delay, width and diffusion. Mode is
	 * an Integer slot and the rest are Float, and every field is null until assigned.
	 */
	public static final class UltratapDelayValues
	{
		public Slot<Float> time;
		public Slot<Float> feedback;
		public Slot<Float> slope;
		public Slot<Integer> mode;
		public Slot<Float> preDelay;
		public Slot<Float> width;
		public Slot<Float> diffusion;
	}

	public UltratapDelayEffect(EffectModule module)
	{
		super(module);
	}
}
