/*
 * Converts signed thresholds in tenths of a dB to and from raw values that hold a negative number
 * as its magnitude with bit 15 set.
 */
package blob.dynamicsparams;

import blob.param.curve.TextLabel;

public final class ThresholdParam extends TextLabel
{
	// Negative values are sent as their magnitude with bit 15 set
	@Override
	public final float toLinear( float f )
	{
		int t = (int) f;

		if(t >= 32768)
			t = (t - 32768) * -1;

		return normalize( t / 10.0f );
	}

	@Override
	public final float fromLinear( float f )
	{
		float next = denormalize( f );
		// For example, -20.0 dB rounds to -200, so it is sent as 200 | 0x8000 = 33000; toLinear
		// turns 33000 back into -200 tenths, which is -20.0 dB.
		int x = Math.round( next * 10 );

		if(x < 0)
			x = Math.round( next * -10 ) | 0x8000;

		return x;
	}

	public ThresholdParam( float min, float max, float step, String suffix, String category, float select )
	{
		super( min, max, step, suffix, category, select );
	}
}
