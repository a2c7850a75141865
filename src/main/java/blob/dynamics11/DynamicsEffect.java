/*
 * Builds the parameter curves of a dynamics effect, with one ParamCurveSet factory method per
 * slot, each call returning a new object. The resonance, pan, sustain, step, time and delay slots
 * return null. A slot's name does not fix its label: the rate slot yields "Attack", the attack
 * slot "Hold" and the gain slot an AttackParam. The nested DbSegmentParam supplies the decay
 * curve.
 */
package blob.dynamics11;

import blob.format.PrecisionParam;
import blob.mixsession.MixerBase;
import blob.param.curve.ParamCurveSet;
import blob.param.curve.SegmentedCurve;
import blob.param.curve.TableCurve;
import blob.param.curve.TextLabel;
import blob.param4.ParamOption;
import blob.param4.Parameter2;
import blob.param4.ScaledParameter;
import blob.format.SerialHelper;

public final class DynamicsEffect extends ParamCurveSet {
	public DynamicsEffect( MixerBase context ) {
		super( context );
	}

	@Override
	public Parameter2 createOutputCurve() {
		// The third argument, 120, equals the divisor HighFreqParam uses in its linear mapping.
		return new HighFreqParam( 20F, 20000F, 120F, " Hz", 0, "Freq", 0.2F );
	}

	@Override
	public Parameter2 createInputCurve() {
		// createOffsetCurve repeats this construction, so the two slots get separate but identical
		// ±18 dB parameters in 0.1 dB steps.
		return new PrecisionParam( 1, new TextLabel( -18F, 18F, 0.1F, " dB", 1, "Gain", 0.5F ) );
	}

	@Override
	public Parameter2 createMixCurve() {
		// The 55 Q values run from 0.1 to 17.31; QParam's linear mapping divides by maxIndex, so
		// it works on positions in this table rather than on the Q values.
		ScaledParameter curve = new QParam( new float[] { 0.1f, 0.11f, 0.13f, 0.14f, 0.16f, 0.18f, 0.19f, 0.21f, 0.22f,
				0.23f, 0.25f, 0.27f, 0.28f, 0.30f, 0.33f, 0.35f, 0.38f, 0.40f, 0.44f, 0.47f, 0.51f, 0.56f, 0.61f,
				0.67f, 0.74f, 0.82f, 0.92f, 1.04f, 1.20f, 1.41f, 1.71f, 1.80f, 1.90f, 2.02f, 2.14f, 2.29f, 2.46f,
				2.65f, 2.87f, 3.13f, 3.45f, 3.84f, 4.32f, 4.94f, 5.76f, 6.92f, 7.41f, 7.99f, 8.65f, 9.44f, 10.38f, 
				11.54f, 12.98f, 14.84f, 17.31f }, "", 1, "Q", 0.5f );
		// Sets current to 0.5 explicitly after construction, whatever the constructor does with
		// its last argument.
		curve.current = 0.5f;
		return curve;
	}

	@Override
	public Parameter2 createFeedbackCurve() {
		// The range -50 to 20 dB spans 70 dB, and the default 0.71428573 equals 50/70, the share
		// of that span at which 0 dB sits.
		return new TrimParam( -50F, 20F, 0.5F, " dB", "Trim ", 0.71428573F );
	}

	@Override
	public Parameter2 createDecayCurve() {
		// The seven segments are contiguous, each ending where the next begins, and together cover
		// -120 dB to +10 dB.
		SegmentedCurve.Segment[] segs = new SegmentedCurve.Segment[] { 
				new SegmentedCurve.Segment(-120.0f,-70.0f,1.25f), 
				new SegmentedCurve.Segment(-70.0f, -50.0f, 0.35714287f),
				new SegmentedCurve.Segment(-50.0f, -40.0f, 0.08928572f), 
				new SegmentedCurve.Segment(-40.0f, -30.0f, 0.083333336f), 
				new SegmentedCurve.Segment(-30.0f, -20.0f, 0.078125f), 
				new SegmentedCurve.Segment(-20.0f, -10.0f, 0.067567565f), 
				new SegmentedCurve.Segment(-10.0f, 10.0f, 0.05f)
		};
		
		return new DbSegmentParam( null, segs );
	}
	
	/**
	 * Decibel curve over segments whose linear form is an offset and scaled value clamped to 0 to
	 * 1, and whose display shows minus infinity for 0.
	 */
	public static final class DbSegmentParam extends SegmentedCurve{

		public DbSegmentParam(String filePopup, Segment[] segments) {
			super(filePopup, segments);
		}
		
		@Override
		public String formatValue( float value ) {
			return formatNumber( value ).concat( " dB" );
		}
		
		@Override
		public ParamOption[] buildSteps() {
			return ParamOption.buildDecibelSteps( this );
		}
		
		@Override
		public float toLinear(float value) {
			// For example, 514 gives (514 - 11) / 1006 = 0.5; any value at or below 11 gives 0,
			// and any value above 1017 is clamped to 1.
			float f= Math.max( 0, ( value - 11 ) ) / 1006;
			return Math.min(1F, f);
		}
		
		@Override
		public float fromLinear(float value) {
			// No clamping is applied here, so fromLinear(toLinear(v)) returns v only for v from 11
			// to 1017; fromLinear(0) gives 11.
			return value * 1006 + 11;
		}
		
		@Override
		public String getUnitSuffix() {
			return " dB";
		}
		
		@Override
		public String formatNumber(float f) {
			// Only an exact 0 shows as minus infinity; any other value goes through denormalize
			// first and is then formatted with one decimal.
			return ( f == 0F )
					? "-\u221e"
					: SerialHelper.formatFixed( denormalize( f ), 1, true );
		}
	}

	@Override
	public Parameter2 createReleaseCurve() {
		return new TextLabel( 0F, 20F, 1.0F, " dB", 0, "Gain", 0F );
	}

	@Override
	public Parameter2 createCutoffCurve() {
		// Knee takes one of five values, from 0 to 0.4 in steps of 0.1.
		return new TableCurve.LinearTableCurve( new float[] { 0, 0.1f, 0.2f, 0.3f, 0.4f }, "", 1, "Knee", 0f );
	}

	@Override
	public Parameter2 createResonanceCurve() {
		return null;
	}

	@Override
	public Parameter2 createLevelCurve() {
		// Labels and values are parallel arrays of 21 entries each, paired by index, and "Inf."
		// pairs with 1000.
		return new RatioTable(
				new String[] { "1:1", "1.05:1", "1.11:1", "1.18:1", "1.25:1", "1.33:1", "1.43:1", "1.54:1",
						"1.67:1", "1.82:1", "2.0:1", "2.22:1", "2.5:1", "2.86:1", "3.33:1", "4:1", "5:1", "6.67:1",
						"10:1", "20:1", "Inf." },
				new float[] { 1.0f, 1.05f, 1.1f, 1.18f, 1.25f, 1.33f, 1.43f, 1.54f, 1.67f, 1.82f, 2.0f, 2.22f, 2.5f,
						2.86f, 3.33f, 4f, 5f, 6.67f, 10f, 20f, 1000f }
		);
	}

	@Override
	public Parameter2 createPanCurve() {
		return null;
	}

	@Override
	public Parameter2 createDepthCurve() {
		// ThresholdParam negates values around normalize, so this -49 to 0 dB range is handled as
		// 49 to 0.
		return new ThresholdParam( -49F, 0F, 1.0F, " dB", 0, "Thr", 1F );
	}

	@Override
	public Parameter2 createRateCurve() {
		return new TextLabel( 0F, 125F, 1.0F, " ms", 0, "Attack", 0.5F );
	}

	@Override
	public Parameter2 createAttackCurve() {
		// HoldParam multiplies the normalized value by ten; the hold time runs from 0 to 990 ms in
		// 10 ms steps.
		return new HoldParam( 0F, 990F, 10F, " ms", 0, "Hold", 0.5F );
	}

	@Override
	public Parameter2 createTuneCurve() {
		ScaledParameter p = new TextLabel( 0F, 200F, 1.0F, "", 0, "Pan", 0.5F );
		p.selectedIndex = 4;
		return p;
	}

	@Override
	public Parameter2 createGainCurve() {
		return new AttackParam();
	}

	@Override
	public Parameter2 createOffsetCurve() {
		return new PrecisionParam( 1, new TextLabel( -18F, 18F, 0.1F, " dB", 1, "Gain", 0.5F ) );
	}

	@Override
	public Parameter2 createHoldCurve() {
		// Delay runs from 0 to 341.32 ms in 0.02 ms steps and is shown with two decimals.
		return new PrecisionParam( 3, new TextLabel( 0F, 341.32F, 0.02F, " ms", 2, "Delay", 0F ) );
	}

	@Override
	public Parameter2 createWidthCurve() {
		// The third argument, 68, equals the divisor LowFreqParam uses in its linear mapping.
		return new LowFreqParam( 20F, 1000F, 68F, " Hz", 0, "Freq", 0.2F );
	}

	@Override
	public Parameter2 createSpeedCurve() {
		return new ReleaseRangeParam();
	}

	@Override
	public Parameter2 createSustainCurve() {
		return null;
	}

	@Override
	public Parameter2 createStepCurve() {
		return null;
	}

	@Override
	public Parameter2 createRatioCurve() {
		return new TextLabel( 0F, 60F, 1.0F, " dB", 0, "Range", 1F );
	}

	@Override
	public Parameter2 createThresholdCurve() {
		// Like ThresholdParam, the values are negated before normalizing, so -80 dB is handled as
		// 80.
		return new FloorThresholdParam( -80F, 0F, 1.0F, " dB", 0, "Thr", 1F );
	}

	@Override
	public Parameter2 createTimeCurve() {
		return null;
	}

	@Override
	public Parameter2 createDelayCurve() {
		return null;
	}
}
