package blob.levels;

import blob.mixsession.MixerBase;
import blob.param.curve.ParamCurveSet;
import blob.param.curve.RatioCurve;
import blob.param4.Parameter2;

import java.util.HashMap;

/**
 * A curve set that also keeps every parameter of the mixer's processing blocks in params under a
 * short key. The dynamics curves come from the eight create methods that a subclass supplies; the
 * output curve is the frequency scale; the other curves this mixer does not have stay null.
 */
public abstract class BaseParams extends ParamCurveSet {
	/** The set's named curves, which the strip builders read through getCurve. */
	@SuppressWarnings("unchecked")
	public final HashMap<String, Parameter2> params = this.curveMap;

	/** Returns null for a key that was never put. */
	public final Parameter2 get(String key) { return this.params.get(key); }

	public abstract RatioCurve createRatioTable();
	public abstract Parameter2 createAttack();
	public abstract Parameter2 createHold();
	public abstract Parameter2 createRatio();
	public abstract Parameter2 createRelease();
	public abstract Parameter2 createGain();
	public abstract Parameter2 createDelayShort();
	public abstract Parameter2 createDelayLong();

	@Override public Parameter2 createAttackCurve() { return this.createAttack(); }
	@Override public Parameter2 createHoldCurve() { return this.createHold(); }
	@Override public Parameter2 createRatioCurve() { return this.createRatio(); }
	@Override public Parameter2 createReleaseCurve() { return this.createRelease(); }
	@Override public Parameter2 createGainCurve() { return this.createGain(); }
	@Override public Parameter2 createDelayCurve() { return this.createDelayLong(); }
	@Override public Parameter2 createTimeCurve() { return this.createDelayShort(); }
	@Override public Parameter2 createCutoffCurve() { return null; }
	@Override public Parameter2 createDecayCurve() { return new DbLevelParam(); }
	@Override public Parameter2 createDepthCurve() { return null; }
	@Override public Parameter2 createRateCurve() { return null; }
	@Override public Parameter2 createFeedbackCurve() { return null; }
	@Override public Parameter2 createInputCurve() { return null; }
	@Override public Parameter2 createLevelCurve() { return new DbLevelParam(); }
	@Override public Parameter2 createMixCurve() { return null; }
	@Override public Parameter2 createOffsetCurve() { return null; }
	// The session's RTA (RoutedSlider.levelsFor) samples this set's output curve for its band
	// frequencies, and no subclass gives one: the plain 20 Hz - 20 kHz scale, the output curve of
	// the package's other set (CompressorParams).
	@Override public Parameter2 createOutputCurve() { return new FrequencyParam(); }
	@Override public Parameter2 createPanCurve() { return null; }
	@Override public Parameter2 createResonanceCurve() { return null; }
	@Override public Parameter2 createSpeedCurve() { return null; }
	@Override public Parameter2 createStepCurve() { return null; }
	@Override public Parameter2 createSustainCurve() { return null; }
	@Override public Parameter2 createThresholdCurve() { return null; }
	@Override public Parameter2 createTuneCurve() { return null; }
	@Override public Parameter2 createWidthCurve() { return null; }

	public BaseParams(MixerBase<?> source) {
		super(source);
	}
}
