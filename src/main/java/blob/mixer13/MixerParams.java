/*
 * Defines the mixer's parameter set and also serves as its own GainCalculator. The constructor
 * registers this object as defaultEnvelope and adds extra sliders and labels to curveMap under
 * short string keys. The slot factory methods build the remaining parameters, most of them wrapped
 * in PrecisionParam with a mode of 1, 2 or 3. The GainCalculator methods return constants: 0 from
 * gainAt and gainAtIndex, filter type 0, and a band factor of 1 or 0.7 that depends only on env.
 */
package blob.mixer13;

import blob.param4.Parameter2;
import blob.param4.ScaledParameter;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.dynamics5.SwitchableTime;
import blob.equalizer3.Band;
import blob.equalizer3.GainCalculator;
import blob.console9.AbstractMixerSession;
import blob.mixer15.SendPosition;
import blob.param.curve.FormattedLabel;
import blob.param.curve.ParamCurveSet;
import blob.param.curve.SegmentedCurve;
import blob.param.curve.TextLabel;
import blob.choices.Choices;
import blob.format.PrecisionParam;

public class MixerParams extends ParamCurveSet implements GainCalculator {
	public MixerParams(AbstractMixerSession script) {
		super(script);
		// Sets the inherited defaultEnvelope field to this object, which is also the
		// GainCalculator implemented below.
		defaultEnvelope = this;
		
		// Each SteppedSlider takes a display name and a fixed list of choices. Here the second
		// argument of Choices.option counts 0, 1, 2 in list order, while the first carries a
		// separate value such as 5 or 12.
		curveMap.put("hbT", new SteppedSlider( "Type", new Option[]{ 
				Choices.option(0, 0), 
				Choices.option(5, 1), 
				Choices.option(12, 2) } ) );

		curveMap.put("lbT", new SteppedSlider( "Type", new Option[]{ 
				Choices.option(0, 0), 
				Choices.option(4, 1) } ) );

		curveMap.put("lblcT", new SteppedSlider( "Type", new Option[]{ 
				Choices.option(0, 0), 
				Choices.option(4, 1), 
				Choices.option(8, 2) } ) );

		curveMap.put("sndTap", new SteppedSlider( "Tap", new SendPosition[]{ 
				SendPosition.fromIndex( 4, 1 ), 
				SendPosition.fromIndex( 5, 0 ) } ) );

		curveMap.put("ammGrp", new SteppedSlider( "Group", new Option[]{ 
				new Option("A", 0, 0), new Option("B", 1, 1) } ) );

		curveMap.put("ammW", new TextLabel(-30, 15, 0.1f, "", 1, "Weight", 0.5f));

		// The wrapped TextLabel uses the six-argument form, which has no digit count; the
		// wrapper's first argument supplies the mode.
		curveMap.put("at", new PrecisionParam( 2, new TextLabel(-24, 0, 1, " dB", "Trim", 1)));

		curveMap.put("gm", new SteppedSlider( "Mode", new Option[]{ 
				new Option("Gate", 0, 0), 
				new Option("Ducker", 1, 1) } ) );

		// The cm slider is given a single option, Comp, so its list has only one entry.
		curveMap.put("cm", new SteppedSlider( "Mode", new Option[]{ 
				new Option("Comp", 2, 0),
		} ) );
		

		curveMap.put("sglvl", new PrecisionParam( 2, new TextLabel(-96, 0, 1, " dB", "Level", 0)));
		
		curveMap.put("sgt", new SteppedSlider( "Mode", new Option[]{ 
				new Option("Pink", 0, 0), 
				new Option("Sine", 1, 1), 
				new Option("Burst", 2, 2) } ) );

	}

	@Override public final Parameter2 createOutputCurve() {
		return new PrecisionParam( 1, new FrequencyLabelParam( 20, 20000, 1500, " Hz", 1, "Freq", 0.5f) );
	}

	@Override public final Parameter2 createInputCurve() {
		return new PrecisionParam(2, new TextLabel(-18, 18, 0.1f, " dB", 1, "Gain", 0.5f));
	}



	@Override public final Parameter2 createMixCurve() {
		return new PrecisionParam(3, new FormattedLabel(0.1f, 16f, 150, "", 1, "Q", 0.5f));
	}

	/**
	 * Returns 0 for every i and env.
	 */
	@Override public final float gainAt(int i, int env) {
		return 0;
	}

	@Override public Parameter2 createFeedbackCurve() {
		return new PrecisionParam( 2, new TextLabel(-24, 24, 1, " dB", "Trim", 0.5f));
	}

	/**
	 * An env of 4 or 5 gives 0.7; every other env gives 1, whatever node, i and g are.
	 */
	@Override public final float bandGainAt( int env, Band node, int i, float g) {
		if( env == 4 || env == 5)
			return 0.7f;

		return 1;
	}

	@Override public final Parameter2 createDecayCurve() {
		// PercentParam divides by 100 before normalizing, and its fromLinear returns -32768 when
		// the value is exactly 0.
		return new PercentParam();
	}

	@Override public final Parameter2 createTimeCurve() {
		return null;
	}

	@Override public final Parameter2 createGainCurve() {
		// Same as createRateCurve: an unwrapped TextLabel named Attack, from 0 to 120 ms.
		return new TextLabel(0, 120, 1, " ms", "Attack", 0.5f);
	}

	@Override public Parameter2 createReleaseCurve() {
		return new PrecisionParam(2, new TextLabel(0, 18, 1, " dB", "Gain", 1));
	}

	@Override public final Parameter2 createSustainCurve() {
		return null;
	}

	@Override public final float gainAtIndex( int i) {
		return 0;
	}

	@Override public Parameter2 createCutoffCurve() {
		// KneeCurveParam(0.5, 3) stores steps 2 and a step size of 0.5; normalize(v) = v / 2 / 0.5
		// = v, so the positions 0, 0.5 and 1 format as Hard, Med and Soft.
		return new KneeCurveParam(0.5f, 3);
	}

	@Override public Parameter2 createResonanceCurve() { 
		return null;
	}

	@Override public final Parameter2 createLevelCurve() {
		// The first argument of each Segment equals the second argument of the one before, running
		// 1, 2, 10, 25 up to 25.5, while the third argument goes 0.1, 0.5, 1, 0.5.
		SegmentedCurve.Segment[] steps = new SegmentedCurve.Segment[]{
				new SegmentedCurve.Segment( 1, 2, 0.1f),
				new SegmentedCurve.Segment( 2, 10, 0.5f),
				new SegmentedCurve.Segment( 10, 25, 1),
				new SegmentedCurve.Segment( 25, 25.5f, 0.5f)
		};

		// RatioLabelParam shows v == 1 as ∞:1 and shows any other value to one decimal followed by
		// :1.
		return new PrecisionParam( 1, new RatioLabelParam("Ratio", steps) );
	}

	@Override public final Parameter2 createPanCurve() {
		// The pan slot holds a SwitchableTime named Release that starts at 8.50, while
		// createSpeedCurve builds one with the same name starting at 3.34.
		return new PrecisionParam(3, new SwitchableTime( 8.50f, 42700, 200, "Release") );
	}



	@Override public Parameter2 createDepthCurve() {
		return new PrecisionParam(2, new TextLabel(-54, 0, 1, " dB", "Thr", 1));
	}

	@Override public final Parameter2 createRateCurve() {
		return new TextLabel(0, 120, 1, " ms", "Attack", 0.5f);
	}

	@Override public final Parameter2 createAttackCurve() {
		return new PrecisionParam(3, new SwitchableTime( 0.02f, 1960, 200, "Hold") );
	}

	@Override public final Parameter2 createRatioCurve() {
		// NegatedSendParam flips the sign around PrecisionParam's conversion, so this 0 to 72 dB
		// Range treats toLinear(-20) as 20 and returns negated values from fromLinear.
		return new NegatedSendParam(2, new TextLabel(0, 72, 1, " dB", "Range", 1));
	}

	@Override public final int getFilterType( int type, Band node) {
		return 0;
	}

	@Override public final Parameter2 createSpeedCurve() {
		return new PrecisionParam(3, new SwitchableTime( 3.34f, 42700, 200, "Release") );
	}

	@Override public final Parameter2 createThresholdCurve() {
		return new PrecisionParam(2, new TextLabel(-72, 0, 0.1f, " dB", "Thr", 1));
	}

	@Override public final Parameter2 createOffsetCurve() {
		// SendParam builds fraction steps instead of the PrecisionParam default.
		return new SendParam(2, new TextLabel(-15, 15, 0.1f, " dB", "Gain", 0.5f));
	}

	@Override public Parameter2 createStepCurve() {
		return new PrecisionParam(2, new TextLabel(0, 64, 1, " dB", "Gain", 0));
	}

	@Override public final Parameter2 createHoldCurve() {
		// DecibelLabelParam formats its text through SerialHelper.formatDelay, and its
		// four-argument constructor takes "Delay" in the suffix position.
		return new PrecisionParam( 3, new DecibelLabelParam(0, 1000, 1, "Delay") );
	}

	@Override public Parameter2 createWidthCurve() {
		return new PrecisionParam(1, new FormattedLabel(20, 600, 500, " Hz", 0, "Lowcut", 0.2f));
	}

	@Override public final Parameter2 createDelayCurve() {
		return null;
	}
	
	@Override public final Parameter2 createTuneCurve() {
		// An unwrapped TextLabel from -63 to 63 with 0 digits; its selectedIndex is set to 4
		// through the ScaledParameter type before it is returned.
		ScaledParameter param = new TextLabel(-63, 63, 1, "", 0, "Pan",  0.5f);
		param.selectedIndex = 4;
		return param;
	}
}
