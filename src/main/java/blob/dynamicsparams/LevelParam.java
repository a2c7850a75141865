/*
 * Maps raw values to dB as (raw - 500) / 10, so raw 500 is 0 dB and raw 620 is 12 dB, and
 * fromLinear inverts the mapping. The selectable steps come from ParamOption.buildFractionSteps
 * instead of from the base class.
 */
package blob.dynamicsparams;

import blob.param.curve.TextLabel;
import blob.param4.ParamOption;

public final class LevelParam extends TextLabel
{
	@Override
	public final ParamOption[] buildSteps()
	{
		return ParamOption.buildFractionSteps( this );
	}

	@Override
	public final float toLinear( float value )
	{
		return normalize( (value - 500) / 10 );
	}

	@Override
	public final float fromLinear( float value )
	{
		return denormalize( value ) * 10 + 500;
	}

	public LevelParam( float min, float max, float step, String suffix, int precision, String category, float select )
	{
		super( min, max, step, suffix, precision, category, select );
	}
}
