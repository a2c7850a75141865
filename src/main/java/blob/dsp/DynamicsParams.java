/*
 * Supplies the parameters for one processing block. Each override of the ParamCurveSet factory
 * returns a newly built parameter with its range, step or curve power, unit suffix, label and
 * starting value. Methods that return null give that slot no parameter. Only createColorCurve
 * reads shared state, through source.model, so source must be set before it is called; all other
 * methods depend only on constants.
 */
package blob.dsp;

import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.format.SerialHelper;
import blob.levels.PanParam;
import blob.mixsession.MixerBase;
import blob.param.curve.CurveOptions;
import blob.param.curve.FormattedLabel;
import blob.param.curve.ParamCurveSet;
import blob.param.curve.SteppedCurve;
import blob.param.curve.TextLabel;
import blob.param4.Parameter2;
import blob.scales.DecibelRanges;

public final class DynamicsParams extends ParamCurveSet
{
	@Override
	public final Parameter2 createDepthCurve()
	{
		// Each call builds a new TextLabel, so depth and threshold get separate but identical
		// objects.
		return createThresholdCurve();
	}

	@Override
	public final CurveOptions createCurveOptions()
	{
		return new DecibelRanges(20.0f);
	}

	@Override
	public final Parameter2 createThresholdCurve()
	{
		return new TextLabel(-50.0f, 25.0f, 0.5f, " dB", 1, "Thr", 1.0f);
	}

	@Override
	public final Parameter2 createInputCurve()
	{
		// Uses the TextLabel constructor without a digits argument.
		return new TextLabel(-16.2f, 16.2f, 0.1f, " dB", "Gain", 0.5f);
	}

	@Override
	public final Parameter2 createHoldCurve()
	{
		// Range 0 to 0.05 s, shown in milliseconds, so the top reads as 50 ms.
		return new ShortDelayMsParam(0, 0.05f, 0.0001f, " s", 3, "Delay", 0);
	}

	@Override
	public final Parameter2 createGainCurve()
	{
		// The third argument fills the power slot, not a step; the range runs from 0.2 ms to 0.1
		// s.
		return new FormattedLabel(0.0002f, 0.1f, 150.0f, " s", 0, "Attack", 0.5f);
	}

	@Override
	public final Parameter2 createReleaseCurve()
	{
		return new TextLabel(0.0f, 24.0f, 0.5f, " dB", 1, "Gain", 0.0f);
	}

	@Override
	public final Parameter2 createDecayCurve()
	{
		// FloorGainParam reads any level at or below -90 as -100.
		return new FloorGainParam();
	}

	@Override
	public final Parameter2 createAttackCurve()
	{
		// Hold and Release (createSpeedCurve) share the same 0.002 to 2 s range and power.
		return new FormattedLabel(0.002f, 2.0f, 150.0f, " s", 0, "Hold", 0.5f);
	}

	@Override
	public final Parameter2 createSpeedCurve()
	{
		return new FormattedLabel(0.002f, 2.0f, 150.0f, " s", 0, "Release", 0.5f);
	}

	@Override
	public final Parameter2 createTuneCurve()
	{
		return new PanParam(2);
	}

	@Override
	public final Parameter2 createOffsetCurve()
	{
		return null;
	}

	@Override
	public final Parameter2 createResonanceCurve()
	{
		return null;
	}

	@Override
	public final Parameter2 createOutputCurve()
	{
		return new FreqHzParam(16.0f, 25000.0f, 200.0f, " Hz", 0, "Freq", 0.0f);
	}

	@Override
	public final Parameter2 createMixCurve()
	{
		// Both bounds are passed through bandwidthFactor because QParam.toLinear applies the same
		// conversion before normalizing. The larger input (5.3) goes in the first slot.
		float maxQ = (float)SerialHelper.bandwidthFactor(5.3f);
		float minQ = (float)SerialHelper.bandwidthFactor(0.3f);
		return new QParam(maxQ, minQ, 0.1f, "", "Q", 0.5f);
	}

	@Override
	public final Parameter2 createRateCurve()
	{
		// Range 20 µs to 20 ms.
		return new FormattedLabel(0.00002f, 0.02f, 150.0f, " s", 0, "Attack", 0.5f);
	}

	@Override
	public final Parameter2 createTimeCurve()
	{
		return null;
	}

	@Override
	public final Parameter2 createStepCurve()
	{
		return new SteppedCurve(-2.5f, 45.0f, 2.5f, " dB", 1, "Gain");
	}

	@Override
	public final Parameter2 createSustainCurve()
	{
		return null;
	}

	@Override
	public final Parameter2 createCutoffCurve()
	{
		// Options are listed Hard, Med, Soft, with both numbers equal to each option's position.
		Option hardOption = new Option("Hard", 0, 0);
		Option mediumOption = new Option("Med", 1, 1);
		Option softOption = new Option("Soft", 2, 2);
		Option[] sliderOptions = {hardOption, mediumOption, softOption};

		return new SteppedSlider("Knee", sliderOptions);
	}

	@Override
	public final Parameter2 createWidthCurve()
	{
		return new FreqParam(16.0f, 10000.0f, 100.0f, "Freq");
	}

	@Override
	public final Parameter2 createRatioCurve()
	{
		// Stored range 0..100, but InvertedGainParam negates the external value, so the user sees
		// 0 down to -100.
		return new InvertedGainParam(0.0f, 100.0f, 1.0f, " dB", 0, "Range", 0.5f);
	}

	@Override
	public final Parameter2 createDelayCurve()
	{
		// Up to 0.5 s, which is shown as 500 ms.
		return new DelayMsParam(0, 0.5f, 0.0001f, " s", 3, "Delay", 0);
	}

	@Override
	public final Parameter2 createColorCurve()
	{
		// Strip options are read from the model at call time, so each call reflects the model's
		// current list.
		Option[] options = source.model.getStripsFor(0);
		return new ColorParam("Color", options);
	}

	@Override
	public final Parameter2 createLevelCurve()
	{
		// Ratio 1 to 25, no unit suffix, two digits.
		return new FormattedLabel(1.0f, 25.0f, 150.0f, "", 2, "Ratio", 0);
	}

	@Override
	public final Parameter2 createFeedbackCurve()
	{
		return new TextLabel(-40.0f, 20.0f, 0.1f, " dB", "Trim", 0.6666667f);
	}

	@Override
	public final Parameter2 createPanCurve()
	{
		return new FormattedLabel(0.05f, 3.0f, 150.0f, " s", 0, "Release", 0.5f);
	}

	public DynamicsParams(MixerBase mixer)
	{
		super(mixer);
	}
}
