/*
 * Supplies the dynamics and EQ parameter objects, with one create method for each slot of
 * ParamCurveSet. Ranges, steps and labels are given in display units. The parameter subclasses in
 * this package convert between those units and raw integer values in their toLinear and
 * fromLinear. FrequencyParam is nested here and serves both the output and cutoff slots, which
 * differ only in the value passed to it.
 */
package blob.dynamicsparams;

import blob.format.PrecisionParam;
import blob.mixsession.MixerBase;
import blob.param.curve.FormattedLabel;
import blob.param.curve.ParamCurveSet;
import blob.param.curve.RatioCurve;
import blob.param.curve.TableCurve;
import blob.param.curve.TextLabel;
import blob.param4.Parameter2;
import blob.param4.ScaledParameter;

/**
 * Parameter curves for the dynamics and EQ sections; the knee, mix, key listen, lookahead,
 * detector, hysteresis and auto mode factories return null, so callers must handle a missing
 * parameter.
 * Slots follow what groupstrip.GroupStrip reads: band frequency, gain and Q sit in outputCurve,
 * gainCurve and mixCurve, the gate release in speedCurve.
 */
public final class DynamicsParams extends ParamCurveSet
{
	@Override
	public final Parameter2 createOutputCurve()
	{
		return new FrequencyParam( 0.4f );
	}

	@Override
	public final Parameter2 createGainCurve()
	{
		// InputGainParam maps raw 380 to 620 onto -12 to 12 dB in 0.1 dB steps, with raw 500 as 0
		// dB.
		return new InputGainParam( -12, 12, 0.1f, " dB", 1, "Gain", 0.5f );
	}

	@Override
	public final Parameter2 createMixCurve()
	{
		return new PrecisionParam( 2, new FormattedLabel( 0.6f, 28.08f, 200.0f,
			"", 1, "Q", 0.3f ) );
	}

	@Override
	public final Parameter2 createWidthCurve()
	{
		return null;
	}

	@Override
	public final Parameter2 createDepthCurve()
	{
		// Range is -120 to 10 dB, held in raw tenths offset by 120 dB.
		return new DepthCurve( -120, 10 );
	}

	@Override
	public final Parameter2 createSustainCurve()
	{
		return null;
	}

	@Override
	public final Parameter2 createAttackCurve()
	{
		return new PrecisionParam( 1, new TextLabel( 3, 1000.0f,
			1, " ms", 0, "Attack", 0.5f ) );
	}

	@Override
	public final Parameter2 createOffsetCurve()
	{
		// Make-up gain runs from 0 to 20 dB in 1 dB steps; raw 1200 is 0 dB and raw 1400 is 20 dB.
		return new MakeupGainParam( 0, 20, 1, " dB", 0, "Gain", 0.5f );
	}

	@Override
	public final Parameter2 createDecayCurve()
	{
		return null;
	}

	@Override
	public final Parameter2 createDelayCurve()
	{
		return null;
	}

	@Override
	public final Parameter2 createRateCurve()
	{
		return null;
	}

	@Override
	public final Parameter2 createRatioCurve()
	{
		// Holds 41 ascending ratios from 1 to 60; the same array goes to buildOptions and to
		// RatioParam, so an edit here changes both.
		float[] data = new float[]
			{ 1, 1.03f, 1.05f, 1.07f, 1.1f, 1.15f, 1.2f, 1.25f, 1.3f, 1.35f,
			1.4f, 1.5f, 1.6f, 1.7f, 1.8f, 1.9f, 2, 2.3f, 2.5f, 2.7f, 3,
			3.3f, 3.5f, 3.7f, 4, 4.3f, 4.5f, 4.7f, 5, 5.3f, 5.5f, 5.7f, 6, 7, 8, 10,
			12, 16, 20, 40, 60 };
		return new RatioParam( RatioCurve.buildOptions( data ), data );
	}

	@Override
	public final Parameter2 createReleaseCurve()
	{
		return new PrecisionParam( 1, new TextLabel( 0.0f, 5000.0f,
			1, " ms", 0, "Release", 0.5f ) );
	}

	@Override
	public final Parameter2 createThresholdCurve()
	{
		// Threshold spans -80 to 0 dB in 0.5 dB steps; ThresholdParam sends negative values in its
		// bit-15 form.
		return new ThresholdParam( -80, 0, 0.5f, " dB", "Threshold", 1 );
	}

	@Override
	public final Parameter2 createTimeCurve()
	{
		// Uses the same Attack label as createAttackCurve but stops at 200 ms instead of 1000 ms.
		return new TextLabel( 3, 200.0f, 1, " ms", 0, "Attack", 0.5f );
	}

	@Override
	public final Parameter2 createHoldCurve()
	{
		return new TextLabel( 0.0f, 2000.0f,
			1, " ms", 0, "Hold", 0.5f );
	}

	@Override
	public final Parameter2 createFeedbackCurve()
	{
		return new TextLabel( 0, 80, 1, " dB", 0, "Range", 0.5f );
	}

	@Override
	public final Parameter2 createSpeedCurve()
	{
		// Release here is picked from a fixed table of six values rather than from a continuous
		// range.
		return new TableCurve( new float[]
			{ 2, 4, 6, 8, 16, 32 }, "", 0, "Release", 0.5f );
	}

	@Override
	public final Parameter2 createStepCurve()
	{
		// Mode 0 makes ModalThresholdParam negate the value, so raw 80 reads as -80 dB.
		return new ModalThresholdParam( -80, 0, 1, " dB", 0, "Threshold", 0.5f, 0 );
	}

	@Override
	public final Parameter2 createLevelCurve()
	{
		// Has the same ±12 dB range and raw mapping as the gain curve, but LevelParam builds its
		// own step list.
		return new LevelParam( -12, 12, 0.1f, " dB", 1, "Level", 0.5f );
	}

	@Override
	public final Parameter2 createInputCurve()
	{
		return new TextLabel( 0.0f, 60.0f, 1.0f, " dB", 0, "Gain", 0.0f );
	}

	@Override
	public final Parameter2 createResonanceCurve()
	{
		return null;
	}

	@Override
	public final Parameter2 createCutoffCurve()
	{
		return new FrequencyParam( 0.0f );
	}

	@Override
	public final Parameter2 createTuneCurve()
	{
		return null;
	}

	@Override
	public final Parameter2 createPanCurve()
	{
		// PanParam offsets raw values by 100, so raw 0, 100 and 200 read as -100, 0 and +100.
		ScaledParameter pan = new PanParam( -100, 100, 1, "", 0, "Pan", 0.5f );
		pan.selectedIndex = 4;
		return pan;
	}

	public DynamicsParams( MixerBase request )
	{
		super( request );
	}

	/**
	 * Covers 19.7 Hz to 20 kHz; the constructor argument is passed on as the last base argument,
	 * 0.4 for the output curve and 0 for cutoff.
	 */
	public static final class FrequencyParam extends FormattedLabel
	{
		public FrequencyParam( float value )
		{
			super( 19.7f, 20000.0f, 400.0f, " Hz", 0, "Freq", value );
		}

		// Raw values with bit 15 set carry the frequency in tenths of a hertz
		@Override
		public final float toLinear( float value )
		{
			int count = (int)value;

			// For example, raw 33273 minus 32768 is 505 tenths, which is 50.5 Hz, while raw 440
			// stays 440 Hz.
			if(count >= 32768)
				return normalize( (count - 32768) / 10.0f );

			return normalize( count );
		}

		// Frequencies below 100 Hz are sent in tenths with bit 15 set
		@Override
		public final float fromLinear( float value )
		{
			float next = denormalize( value );
			int x = (int)next;

			// From 100 Hz up the fraction is dropped, so 440.7 Hz is sent as 440; 50.5 Hz becomes
			// 505 | 0x8000 = 33273.
			if(x < 100)
				x = (int) (next * 10) | 0x8000;

			return x;
		}
	}
}
