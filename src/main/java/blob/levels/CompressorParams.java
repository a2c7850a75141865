/*
 * Supplies parameter scales: each create*Curve override builds a new scale object, except the
 * time, sustain and resonance curves, which return null. The constructor calls initCurves, makes
 * the instance its own defaultEnvelope, then adds named scales to curveMap under keys such as
 * duckAtt, ammWeight, limitThr and compMode. GainCalculator is answered with fixed per-index
 * numbers rather than computed gains.
 */
package blob.levels;

import blob.equalizer3.Band;
import blob.equalizer3.GainCalculator;
import blob.param.curve.ParamCurveSet;
import blob.param.curve.RatioCurve;
import blob.mixsession.MixerBase;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param4.Parameter2;
import blob.param4.ScaledParameter;
import blob.param.ModeCurve;
import blob.mixer15.SendPosition;

public class CompressorParams extends ParamCurveSet implements GainCalculator {
	
	@Override public final int getFilterType(int bandId, Band bandType) { return 0; }
	@Override public final float gainAt(int value, int note) { return 0; }
	/**
	 * Only indices 4 and 5 carry a gain, equal in size and opposite in sign; every other index
	 * gives 0.
	 */
	@Override public final float gainAtIndex(int i) {
		return i == 4? 0.31f : i == 5? -0.31f : 0;
	}
	/**
	 * The same two indices get 0.471, and all others 1.
	 */
	@Override public final float bandGainAt(int i, Band type, int note, float buffer) {
		return i == 4 || i == 5? 0.471f : 1;
	}
	
	/**
	 * The hold curve is the short delay curve.
	 */
	@Override public final Parameter2 createHoldCurve() { return createShortDelayCurve(); }
	@Override public Parameter2 createTimeCurve() { return null; }
	@Override public final Parameter2 createSustainCurve() { return null; }
	@Override public Parameter2 createDecayCurve() { return new DbLevelParam(); }
	/**
	 * A 0..18 dB range in 0.1 dB steps, so the step is 0.1 / 18 = 1/180 of the position range.
	 */
	@Override public final Parameter2 createReleaseCurve() { return new DecibelRange(0, 18, 0.1f, 1, "Gain"); }
	@Override public Parameter2 createLevelCurve() { return ratioRange(); }
	/**
	 * The pan slot holds a 100..2000 ReleaseParam, and the tune slot a mode 0 PanParam.
	 */
	@Override public Parameter2 createPanCurve() { return new ReleaseParam(0.01f); }
	@Override public final Parameter2 createTuneCurve() { return new PanParam(0); }
	/**
	 * Shape 1 makes the default position the top of the range, +18 dB; steps are 0.5 dB.
	 */
	@Override public final Parameter2 createDepthCurve() { return new DecibelRange(-46, 18, 0.5f, 1f, 1, "Thr"); }
	/**
	 * Depth from 0 to 60 in 0.5 steps, defaulting to the middle, 30.
	 */
	@Override public final Parameter2 createRatioCurve() { return new SignedDepthParam(0, 60, 0.5f, 0.5f, 1, "Depth"); }
	@Override public Parameter2 createThresholdCurve() { return new DecibelRange(-72, +18, 0.5f, 1f, 1, "Thr"); }
	@Override public final Parameter2 createInputCurve() { return new DecibelRange(-15, +15, 0.1f, 1, "Gain"); }
	@Override public final Parameter2 createOutputCurve() { return new FrequencyParam(); }
	@Override public final Parameter2 createFeedbackCurve() { return new DecibelRange(-24, +24, 0.1f, 1, "Trim"); }
	@Override public final Parameter2 createCutoffCurve() { return new KneeParam(1 / 127f); }
	@Override public Parameter2 createDelayCurve() { return new DelayParam(170); }
	/**
	 * One step is 0.1 ms: scale 85 gives 1/850, and the 170 ms delay curve gives 1/1700.
	 */
	public Parameter2 createShortDelayCurve() { return new DelayParam(85); }
	@Override public final Parameter2 createOffsetCurve() { return new WideGainParam(-12, +12, 0.1f, 1, "Gain"); }
	@Override public Parameter2 createMixCurve() { return new QParam(); }
	/**
	 * The three LogTimeParam curves differ only in bounds and label: 0.05..300, 10..5000 and
	 * 10..1000.
	 */
	@Override public Parameter2 createRateCurve() { return new LogTimeParam(0.05f, 300, "Attack"); }
	@Override public Parameter2 createWidthCurve() { return new LowcutParam(20, 2000, 10699, 41313, 0.0005f); }
	@Override public Parameter2 createAttackCurve() { return new LogTimeParam(10, 5000, "Hold"); }
	@Override public Parameter2 createSpeedCurve() { return new LogTimeParam(10, 1000, "Release"); }
	@Override public Parameter2 createStepCurve() { return new DecibelRange(-5, 60, 1, 0, "Gain"); }
	@Override public Parameter2 createResonanceCurve() { return null; }

	@Override public Parameter2 createGainCurve() { return new AttackParam(0.01f); }
	/**
	 * The 17 labels and 17 values pair up by index, so adding a ratio needs an entry in both
	 * arrays; Inf. is backed by 1000.
	 */
	public RatioCurve ratioRange() {
		String[] labels = new String[] {
			"1:1", "1.05:1", "1.1:1", "1.2:1", "1.3:1", "1.4:1", "1.6:1",
			"1.8:1", "2.0:1", "2.2:1", "2.6:1", "3.2:1", "4:1", "5:1", "6:1", "10:1", "Inf."
		};
		float[] values = new float[] {
			1f, 1.05f, 1.1f, 1.2f, 1.3f, 1.4f, 1.6f, 1.8f, 2, 2.2f, 2.6f, 3.2f, 4, 5, 6, 10, 1000f
		};
		return new ModeCurve(labels, values, 1);
	}
	
	public CompressorParams(MixerBase<?> p) {
		super(p);
		// initCurves runs first, before any of the named entries below are put into curveMap.
		this.initCurves();
		this.defaultEnvelope = this;
		
		curveMap.put("duckAtt", new LogTimeParam(20, 600, "Attack"));
		curveMap.put("duckHld", new LogTimeParam(40, 10000, "Hold"));
		curveMap.put("duckRel", new LogTimeParam(250, 5000, "Release"));
		curveMap.put("ammWeight", new DecibelRange(-15, +15, 0.1f, 1, "Weight"));
		curveMap.put("ammOffAtt", new DecibelRange(-90, -10, 0.1f, 1, "Off Atten."));
		curveMap.put("ammChSens", new IntegerRange(1, 10, 1, "", 0, "Sensitivity", 0.5f));
		curveMap.put("ammChDuckLvl", new DecibelRange(-40, -3, 0.1f, 1, "Duck Level"));
		curveMap.put("limitThr", new DecibelRange(-23.8f, +17.8f, 0.1f, 1, "Thr"));
		// Device integers 100..500 map linearly to 1000..5000, so device 300 is position 0.5; this
		// constructor takes no name, so the unit label is set afterwards.
		ScaledParameter holdCurve = new IntegerRange(1000, 5000, 100, 500, 10f, " ms", 2);
		holdCurve.unit = "Hold Time";
		curveMap.put("ammHold", holdCurve);
		// Each Option gets a label and two indices equal to its place in the array.
		curveMap.put("ammNomAtt", new SteppedSlider("NOM Atten.", new Option[] {
			new Option("3 dB", 0, 0), new Option("4.5 dB", 1, 1), new Option("6 dB", 2, 2)
		}));
		curveMap.put("sndTap", new SteppedSlider("Tap", new SendPosition[] {
			SendPosition.fromIndex(4, 1), SendPosition.fromIndex(5, 0)
		}));
		curveMap.put("compMode", new SteppedSlider("Mode", new Option[] {
			new Option("Manual Peak", 0, 0), new Option("Manual RMS", 1, 1), new Option("Auto Opto", 2, 2), new Option("Auto Punch", 3, 3)
		}));
		curveMap.put("bt", new SteppedSlider("Signal Tap", new Option[] {
			new Option("Post Preamp", 0, 0), new Option("Pre EQ", 1, 1), new Option("Post EQ", 2, 2), new Option("Post All", 3, 3)
		}));
	}
}
