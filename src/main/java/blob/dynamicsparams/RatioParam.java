package blob.dynamicsparams;

import blob.mixers.Option;
import blob.param.curve.RatioCurve;

/**
 * Raw is the ratio in hundredths: 2.5:1 is 250, 60:1 is 6000.
 */
public final class RatioParam extends RatioCurve
{
	@Override
	public final float fromRaw( float value )
	{
		return toPosition( value / 100 );
	}

	@Override
	public final float toRaw( float value )
	{
		return toValue( value ) * 100;
	}

	public RatioParam( Option[] options, float[] ratioValues )
	{
		super( options, ratioValues );
	}
}
