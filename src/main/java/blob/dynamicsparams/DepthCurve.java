/*
 * Uses the same tenths-of-a-dB mapping offset by 120 dB; DynamicsParams builds it for -120 to 10
 * dB, which is raw 0 to 1300.
 */
package blob.dynamicsparams;

import blob.scales.LevelScale;

public final class DepthCurve extends LevelScale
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

	public DepthCurve( float min, float max )
	{
		super( min, max );
	}
}
