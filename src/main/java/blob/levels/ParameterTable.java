package blob.levels;

import blob.param.curve.ParamCurveSet;
import blob.param4.Parameter2;
import blob.store2.AbstractMixerStore;

/**
 * A curve set whose dynamics curves come from the scale methods below. The ratio curve is the
 * subclass's createRatioCurve; the offset (band gain) curve is CompressorParams' +-12 dB gain; the EQ
 * gain, pan, trim and preamp gain are as CompressorParams' and DynamicsSettings'; the other
 * curves that none of these scales fill stay null. Further
 * parameters are kept in curveMap under their short key.
 */
public abstract class ParameterTable extends ParamCurveSet {
	public abstract Parameter2 createAttackScale();
	public abstract Parameter2 createReleaseScale();
	public abstract Parameter2 createRatioScale();
	public abstract Parameter2 createLinearScale();
	public abstract Parameter2 createLevelScale();

	/** A second ratio control gets its own instance of the ratio scale. */
	public Parameter2 createSecondRatioScale() { return createRatioScale(); }
	public Parameter2 createThresholdParam() { return new DecibelRange(-72, 12, 0.5f, 1, "Thr"); }
	public Parameter2 createShortDelayScale() { return new DelayParam(85); }
	public Parameter2 createLongDelayScale() { return new DelayParam(170); }
	public Parameter2 createHoldScale() { return new LogTimeParam(10, 5000, "Hold"); }
	public Parameter2 createGateAttackScale() { return new LogTimeParam(0.05f, 300, "Attack"); }
	public Parameter2 createGateReleaseScale() { return new LogTimeParam(10, 1000, "Release"); }
	public Parameter2 createRangeScale() { return new QParam(); }
	public Parameter2 createGainScale() { return new DecibelRange(-5, 60, 1, 0, "Gain"); }
	public Parameter2 createLowcutScale() { return new LowcutParam(20, 2000, 10699, 41313, 0.0005f); }

	@Override public Parameter2 createAttackCurve() { return this.createAttackScale(); }
	@Override public Parameter2 createReleaseCurve() { return this.createReleaseScale(); }
	@Override public Parameter2 createLevelCurve() { return this.createLevelScale(); }
	@Override public Parameter2 createMixCurve() { return this.createLinearScale(); }
	@Override public Parameter2 createSustainCurve() { return this.createSecondRatioScale(); }
	@Override public Parameter2 createThresholdCurve() { return this.createThresholdParam(); }
	@Override public Parameter2 createDelayCurve() { return this.createLongDelayScale(); }
	@Override public Parameter2 createTimeCurve() { return this.createShortDelayScale(); }
	@Override public Parameter2 createHoldCurve() { return this.createHoldScale(); }
	@Override public Parameter2 createRateCurve() { return this.createGateAttackScale(); }
	@Override public Parameter2 createSpeedCurve() { return this.createGateReleaseScale(); }
	@Override public Parameter2 createDepthCurve() { return this.createRangeScale(); }
	@Override public Parameter2 createGainCurve() { return this.createGainScale(); }
	@Override public Parameter2 createWidthCurve() { return this.createLowcutScale(); }
	@Override public Parameter2 createCutoffCurve() { return null; }
	@Override public Parameter2 createDecayCurve() { return new DbLevelParam(); }
	/** The preamp trim, as CompressorParams' trim (BaseEqualizerBuilder's preamp level). */
	@Override public Parameter2 createFeedbackCurve() { return new DecibelRange(-24, +24, 0.1f, 1, "Trim"); }
	/** The EQ band gain, read from dB * 256 (TriParamVoice's default), as CompressorParams' gain. */
	@Override public Parameter2 createInputCurve() { return new DecibelRange(-15, +15, 0.1f, 1, "Gain"); }
	@Override public Parameter2 createOffsetCurve() { return new WideGainParam(-12, +12, 0.1f, 1, "Gain"); }
	@Override public Parameter2 createOutputCurve() { return null; }
	/** Pan from 0 to 74, centred at 37 (PlaybackBuilder's default), as the "mSend" pan of DynamicsSettings. */
	@Override public Parameter2 createPanCurve() { return new PanParam(0); }
	@Override public Parameter2 createResonanceCurve() { return null; }
	/** The preamp gain (ConfigBinder's), on the gain scale, as CompressorParams' step curve. */
	@Override public Parameter2 createStepCurve() { return this.createGainScale(); }
	@Override public Parameter2 createTuneCurve() { return null; }

	public ParameterTable(AbstractMixerStore<?> store) {
		super(store);
	}
}
