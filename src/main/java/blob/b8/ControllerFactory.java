/*
 * Supplies a ParamCurveSet, built on a mixer session, in which only three curves exist: output as
 * a FreqParam, input as a GainRangeParam and mix as a QParam. Every other create method returns
 * null, createCurveOptions included. The class and each override are final, so no subclass can
 * widen this set of curves.
 */
package blob.b8;

import blob.param.FreqParam;
import blob.param.GainRangeParam;
import blob.param.QParam;
import blob.param4.Parameter2;
import blob.mixsession.MixerBase;
import blob.param.curve.CurveOptions;
import blob.param.curve.ParamCurveSet;

public final class ControllerFactory extends ParamCurveSet
{
	// region Methods
	// Only the first three curves are provided, all others are absent

	@Override
	public final Parameter2 createOutputCurve()
	{
		// A new FreqParam is built on each call, so two callers never share one instance.
		return new FreqParam();
	}

	@Override
	public final Parameter2 createInputCurve()
	{
		// Input maps to a gain-range parameter, again freshly built on every call.
		return new GainRangeParam();
	}

	@Override
	public final Parameter2 createMixCurve()
	{
		// Mix maps to a QParam, the last curve this set provides.
		return new QParam();
	}

	@Override
	public final Parameter2 createFeedbackCurve()
	{
		return null;
	}

	@Override
	public final Parameter2 createColorCurve()
	{
		return null;
	}

	@Override
	public final Parameter2 createDecayCurve()
	{
		return null;
	}

	@Override
	public final Parameter2 createTimeCurve()
	{
		return null;
	}

	@Override
	public final Parameter2 createGainCurve()
	{
		return null;
	}

	@Override
	public final Parameter2 createReleaseCurve()
	{
		return null;
	}

	@Override
	public final Parameter2 createSustainCurve()
	{
		return null;
	}

	@Override
	public final Parameter2 createCutoffCurve()
	{
		return null;
	}

	@Override
	public final Parameter2 createResonanceCurve()
	{
		return null;
	}

	@Override
	public final Parameter2 createLevelCurve()
	{
		return null;
	}

	@Override
	public final Parameter2 createPanCurve()
	{
		return null;
	}

	@Override
	public final Parameter2 createDepthCurve()
	{
		return null;
	}

	@Override
	public final Parameter2 createRateCurve()
	{
		return null;
	}

	@Override
	public final Parameter2 createAttackCurve()
	{
		return null;
	}

	@Override
	public final Parameter2 createRatioCurve()
	{
		return null;
	}

	@Override
	public final Parameter2 createSpeedCurve()
	{
		return null;
	}

	@Override
	public final Parameter2 createThresholdCurve()
	{
		return null;
	}

	@Override
	public final Parameter2 createOffsetCurve()
	{
		return null;
	}

	@Override
	public final Parameter2 createStepCurve()
	{
		return null;
	}

	@Override
	public final Parameter2 createMeterCurve()
	{
		return null;
	}

	@Override
	public final Parameter2 createHoldCurve()
	{
		return null;
	}

	@Override
	public final CurveOptions createCurveOptions()
	{
		// The options are absent too, not only the curves.
		return null;
	}

	@Override
	public final Parameter2 createWidthCurve()
	{
		return null;
	}

	@Override
	public final Parameter2 createDelayCurve()
	{
		return null;
	}

	@Override
	public final Parameter2 createTuneCurve()
	{
		return null;
	}


	// endregion
	// region Constructors

	public ControllerFactory( final MixerBase session )
	{
		// The session goes straight to ParamCurveSet; nothing is kept in this class.
		super( session );
	}

	// endregion
}
