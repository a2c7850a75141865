/*
 * Chooses its raw mapping and its formatting by mode. Mode 1 treats raw values as tenths, reports
 * three decimals and formats text through SerialHelper.formatDelay. Any other mode stores the
 * value negated and uses the base decimals and formatting.
 */
package blob.dynamicsparams;

import blob.format.SerialHelper;
import blob.param.curve.TextLabel;

public final class ModalThresholdParam extends TextLabel
{
	/**
	 * Set at construction; only 1 is special-cased, and every other value behaves the same way.
	 */
	public final int mode;

	@Override
	public final float toLinear( float value )
	{
		switch(this.mode)
		{
			case 1:
				value /= 10;
				break;
			default:
				// For example, in mode 0 raw 25 becomes -25 before it is normalized.
				value *= -1;
		}

		return normalize( value );
	}

	@Override
	public final float fromLinear( float value )
	{
		value = denormalize( value );

		switch (this.mode)
		{
			case 1:
				value *= 10;
				break;
			default:
				value *= -1;
		}

		return value;
	}

	public int getDecimals()
	{
		switch (this.mode)
		{
			case 1:
				return 3;
		}

		return decimals;
	}

	@Override
	public String formatNumber( float value )
	{
		switch (this.mode)
		{
			case 1:
				return SerialHelper.formatDelay( denormalize( value ) );
		}

		return super.formatNumber( value );
	}

	public ModalThresholdParam( float min, float max, float step, String suffix, int precision, String category, float value, int mode )
	{
		super( min, max, step, suffix, precision, category, value );
		this.mode = mode;
	}

	/**
	 * Without a precision argument, the mode defaults to 1.
	 */
	public ModalThresholdParam( float min, float max, float step, String suffix, String category, float value )
	{
		super( min, max, step, suffix, category, value );
		this.mode = 1;
	}
}
