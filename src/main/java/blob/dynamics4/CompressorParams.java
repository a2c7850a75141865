/*
 * Supplies a concrete parameter for each factory slot that ParamCurveSet declares. Each parameter
 * is built with a fixed range, step, unit suffix, digit count, display name and default, in the
 * argument order that BipolarGainParam's constructor names. Four slots return null: time, sustain,
 * resonance and delay. Several slots share identical settings. The display names do not follow the
 * slot names, so the label shown for a slot comes only from its name argument.
 */
package blob.dynamics4;

import blob.param4.Parameter2;
import blob.levels.PanParam;
import blob.mixsession.MixerBase;
import blob.param.curve.FormattedLabel;
import blob.param.curve.ParamCurveSet;
import blob.param.curve.SteppedCurve;
import blob.param.curve.TextLabel;

public final class CompressorParams extends ParamCurveSet {
	@Override public final Parameter2 createOutputCurve() {
		return new FormattedLabel(20, 20000, 500, " Hz", 0, "Freq", 0.5f);
	}

	@Override public final Parameter2 createInputCurve() {
		return new TextLabel(-15, 15, 0.1f, " dB", 1, "Gain", 0.5f);
	}



	@Override public final Parameter2 createMixCurve() {
		return new FormattedLabel(0.1f, 15f, 200, "", 1, "Q", 0.5f);
	}

	@Override public final Parameter2 createFeedbackCurve() {
		return new TextLabel(-24, 24, 0.1f, " dB", 1, "Trim", 0.5f);
	}

	@Override public final Parameter2 createDecayCurve() {
		// Decay uses IdentityParam, whose conversions are LevelScale's normalize and denormalize
		// with nothing added.
		return new IdentityParam();
	}

	@Override public final Parameter2 createTimeCurve() {
		return null;
	}

	@Override public final Parameter2 createGainCurve() {
		// Same arguments as createRateCurve: both give an Attack parameter from 0.5 to 500 ms.
		return new FormattedLabel(0.5f, 500f, 200, " ms", 0, "Attack", 0.5f);
	}

	@Override public final Parameter2 createReleaseCurve() {
		// The release slot carries a Gain from 0 to 24 dB with default 1, where the symmetric
		// ranges above use 0.5.
		return new TextLabel(0, 24, 0.1f, " dB", 1, "Gain",  1);
	}

	@Override public final Parameter2 createSustainCurve() {
		return null;
	}

	@Override public final Parameter2 createCutoffCurve() {
		return new SteppedCurve(0, 2, 0.1f, "", 1, "Knee",  0);
	}

	@Override public final Parameter2 createResonanceCurve() { 
		return null;
	}

	@Override public final Parameter2 createLevelCurve() {
		return new TextLabel(1, 20, 0.2f, "", 1, "Ratio", 0.5f);
	}

	@Override public final Parameter2 createPanCurve() {
		// The pan slot holds Release, with exactly the arguments of createSpeedCurve.
		return new FormattedLabel(10, 2000, 200, " ms", 0, "Release", 0.5f);
	}



	@Override public final Parameter2 createDepthCurve() {
		// Identical to createThresholdCurve: Thr from -80 to 0 dB, default 1.
		return new TextLabel(-80f, 0, 0.1f, " dB", 1, "Thr", 1f);
	}

	@Override public final Parameter2 createRateCurve() {
		return new FormattedLabel(0.5f, 500f, 200, " ms", 0, "Attack", 0.5f);
	}

	@Override public final Parameter2 createAttackCurve() {
		return new FormattedLabel(0, 500, 200, " ms", 0, "Hold", 0.5f);
	}

	@Override public final Parameter2 createRatioCurve() {
		// NegatedRangeParam is given 0 to 100 but converts with the sign flipped, so toLinear(-30)
		// normalizes 30.
		return new NegatedRangeParam(0, 100, 0.1f, " dB", 1, "Range", 0.5f);
	}

	@Override public final Parameter2 createSpeedCurve() {
		return new FormattedLabel(10, 2000, 200, " ms", 0, "Release",  0.5f);
	}

	@Override public final Parameter2 createThresholdCurve() {
		return new TextLabel(-80f, 0, 0.1f, " dB", 1, "Thr", 1f);
	}

	@Override public final Parameter2 createOffsetCurve() {
		// BipolarGainParam gives this Gain fraction steps over the same -15 to 15 dB that
		// createInputCurve uses with a plain TextLabel.
		return new BipolarGainParam( -15, 15, 0.1f, " dB", 1, "Gain", 0.5f);
	}

	@Override public final Parameter2 createStepCurve() {
		return new TextLabel(0, 50, 0.1f, " dB", 1, "Gain", 0);
	}

	@Override public final Parameter2 createHoldCurve() {
		return new TextLabel(0, 250, 0.1f, " ms", 1, "Delay", 0);
	}

	@Override public final Parameter2 createWidthCurve() {
		return new FormattedLabel(20, 9700, 200, " Hz", 0, "Freq", 0);
	}

	@Override public final Parameter2 createDelayCurve() {
		return null;
	}
	
	@Override public final Parameter2 createTuneCurve() {
		// The tune slot holds a PanParam from the levels package, built with the argument 2.
		return new PanParam(2);
	}

	public CompressorParams(MixerBase script) {
		super(script);
	}
}
