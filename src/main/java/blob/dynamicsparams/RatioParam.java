/*
 * Raw ratio values are in hundredths: raw 250 is a ratio of 2.5, and fromLinear multiplies by 100
 * to get back to raw.
 */
package blob.dynamicsparams;

import blob.d5.Option;
import blob.param.curve.RatioCurve;

public final class RatioParam extends RatioCurve
{
	@Override
	public final float toLinear( float value )
	{
		return normalize( value / 100 );
	}

	@Override
	public final float fromLinear( float value )
	{
		return denormalize( value ) * 100;
	}

	public RatioParam( Option[] options, float[] ratioValues )
	{
		super( options, ratioValues );
	}
}
