/*
 * Converts raw values in tenths of a dB offset by 120 dB, the same mapping as DepthCurve: raw 1200
 * is 0 dB and raw 1400 is 20 dB.
 */
package blob.dynamicsparams;

import blob.param.curve.TextLabel;

public final class MakeupGainParam extends TextLabel
{
	@Override
	public final float toLinear( float value )
	{
		return normalize( value / 10 + -120 );
	}

	@Override
	public final float fromLinear( float value )
	{
		return (denormalize( value ) + 120) * 10;
	}

	public MakeupGainParam( float min, float max, float step, String suffix, int precision, String category, float select )
	{
		super( min, max, step, suffix, precision, category, select );
	}
}
