package blob.dynamicsparams;

import blob.scales.LevelScale;

/**
 * Same raw scale as DepthCurve: tenths of a dB above -120, so 0 dB is 1200.
 */
public final class DbRangeCurve extends LevelScale
{
	@Override
	public final float fromRaw( float f )
	{
		return toPosition( f / 10 + -120 );
	}

	@Override
	public final float toRaw( float f )
	{
		return (toValue( f ) + 120) * 10;
	}

	public DbRangeCurve( float min, float max )
	{
		super( min, max );
	}
}
