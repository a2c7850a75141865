/*
 * Shifts raw pan values by 100: raw 0 is -100, raw 100 is 0 and raw 200 is +100, and fromLinear
 * adds the 100 back.
 */
package blob.dynamicsparams;

import blob.param.curve.TextLabel;

public final class PanParam extends TextLabel
{
	@Override
	public final float toLinear( float f )
	{
		return normalize( f - 100 );
	}

	@Override
	public final float fromLinear( float f )
	{
		return denormalize( f ) + 100;
	}

	public PanParam( float min, float max, float step, String suffix, int precision, String category, float select )
	{
		super( min, max, step, suffix, precision, category, select );
	}
}
