/*
 * Maps raw values in tenths of a dB offset by 120 dB: raw 1100 is -10 dB and raw 0 is -120 dB, and
 * fromLinear inverts the mapping.
 */
package blob.dynamicsparams;

import blob.scales.LevelScale;

public final class DbRangeCurve extends LevelScale
{
	@Override
	public final float toLinear( float f )
	{
		return normalize( f / 10 + -120 );
	}

	@Override
	public final float fromLinear( float f )
	{
		return (denormalize( f ) + 120) * 10;
	}

	public DbRangeCurve( float min, float max )
	{
		super( min, max );
	}
}
