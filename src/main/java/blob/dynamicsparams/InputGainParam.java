/*
 * Converts raw gain values in tenths of a dB offset by 50 dB: raw 500 is 0 dB and raw 380 is -12
 * dB, and fromLinear reverses the mapping.
 */
package blob.dynamicsparams;

import blob.param.curve.TextLabel;

public final class InputGainParam extends TextLabel
{
	@Override
	public final float toLinear( float value )
	{
		return normalize( value / 10 - 50 );
	}

	@Override
	public final float fromLinear( float value )
	{
		return (denormalize( value ) + 50) * 10;
	}

	public InputGainParam( float min, float max, float step, String suffix, int precision, String category, float select )
	{
		super( min, max, step, suffix, precision, category, select );
	}
}
