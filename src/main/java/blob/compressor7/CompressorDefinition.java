/*
 * Defines the compressor's parameter curves for the mixer layer: each create override returns a
 * new Parameter2 built from a TextLabel or FormattedLabel range, most of them wrapped in
 * PrecisionParam. TYPE_NAMES lists the eight compressor type names, and two nested curve types are
 * declared, of which only TimeParam is used here, for the cutoff curve.
 */
package blob.compressor7;

import blob.format.PrecisionParam;
import blob.param.curve.FormattedLabel;
import blob.param.curve.TextLabel;
import blob.mixer13.KneeCurveParam;
import blob.mixer13.MixerParams;
import blob.param4.Parameter2;
import blob.console9.AbstractMixerSession;

public final class CompressorDefinition extends MixerParams
{
	/**
	 * Anything that picks a type by position depends on this order; definitionNames below is this
	 * same array object, so changing an element changes both.
	 */
	public static final String[] TYPE_NAMES = {"PM Comp", "Classic Comp", "GATE", "DE-ESSER", "EXPANDER", "DUCKING", "FET LIMITER", "DiodeBridgeComp"};
	/** The same type names, under the name the bank strips read them by. */
	public static final String[] definitionNames = TYPE_NAMES;

	/**
	 * Counts in half-decibel steps: normalize halves a step count before mapping it, and
	 * fromNormalized doubles the result, so 10 steps map as 5 dB and come back as 10.
	 */
	public static final class HalfStepParam extends TextLabel
	{

	    public HalfStepParam(float f, float f1, String s)
	    {
	        super(f, f1, 0.5f, " dB", 1, s, 0.5f);
	    }

	    @Override
		public final float normalize(float f)
	    {
	        return toNormalized(0.5f * f);
	    }

	    @Override
		public final float fromNormalized(float f)
	    {
	        return denormalize(f) / 0.5f;
	    }


	}


	@Override
	public final Parameter2 createFeedbackCurve()
	{
		return new PrecisionParam(2, new TextLabel(-96f, 24f, 0.1f, " dB", 1, "Trim", 0.8f));
	}
	
	
	@Override
	public final Parameter2 createReleaseCurve()
	{
		return new PrecisionParam(2, new TextLabel(-20f, 40f, 1f, " dB", "Gain", 0.333333343f));
	}
	
	@Override
	public final Parameter2 createCutoffCurve()
	{
		return new TimeParam(0.25F, 6);
	}
	
	@Override
	public final Parameter2 createResonanceCurve()
	{
		return new TextLabel(0,100f,1," %", "Mix", 1);
	}
	
	@Override
	public final Parameter2 createDepthCurve()
	{
		return new PrecisionParam(2, new TextLabel(-60f, 0f, 0.1f, " dB", "Thr", 1f));
	}

	@Override
	public final Parameter2 createStepCurve()
	{
		return new PrecisionParam(2, new TextLabel(-6f, 66f, 1f, " dB", "Gain", 0));
	}


	@Override
	public final Parameter2 createWidthCurve()
	{
		return new PrecisionParam(1, new FormattedLabel(20f, 2000f, 500f, " Hz", 0, "Lowcut", 0.2f));
	}
	
	public CompressorDefinition(AbstractMixerSession x)
	{
		super(x);
	}

	/**
	 * Exposes the inherited formatValue as format; the constructor passes both arguments unchanged
	 * to KneeCurveParam.
	 */
	public static final class TimeParam extends KneeCurveParam
	{

		public final String format(float paramFloat)
		{
			return formatValue(paramFloat);
		}

		public TimeParam(float paramFloat, int paramInt)
		{
			super(paramFloat, paramInt);
		}
	}
}
