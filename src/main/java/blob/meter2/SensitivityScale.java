/*
 * Parameter scale with two modes. In mode 0, sensitivity values 0.5 to 8 map to normalized 0 to 1.
 * In any other mode, a dim level of -40 to 0 dB maps to 0 to 1. Mode 0 uses normalize and
 * denormalize for its linear form, other modes pass values through unchanged, and formatting
 * appends dB only outside mode 0.
 */
package blob.meter2;

import blob.format.SerialHelper;
import blob.param4.Parameter2;

public final class SensitivityScale extends Parameter2
{
	public final int mode;
	
	public SensitivityScale(final float defaultValue, final int mode)
	{
		super(defaultValue);
		this.mode = mode;
	}
	
	@Override public final String getUnit()
	{
		switch (mode)
		{
			case 0:
				return "Sensitivity";
			default:
				return "Dim";
		}
	}
	
	@Override public final float normalize(final float scaledValue)
	{
		switch (mode)
		{
			case 0:
				final float scale = 7.5f;
				final float offset = 0.5f;
				// Example: 4.25 gives (4.25 - 0.5) / 7.5 = 0.5.
				return (scaledValue - offset) / scale;
			default:
				// -40 dB..0 dB -> 0..1
				final float maxLevel = 40;
				return (scaledValue + maxLevel) / maxLevel;
		}
	}
	
	@Override public final float denormalize(final float normalizedValue)
	{
		switch (mode)
		{
			case 0:
				final float scale = 7.5f;
				final float offset = 0.5f;
				return normalizedValue * scale + offset;
			default:
				// 0..1 -> -40 dB..0 dB
				return (normalizedValue * 40) + -40;
		}
	}
	
	@Override public float toLinear(final float scaledValue)
	{
		switch (mode)
		{
			case 0:
				return normalize(scaledValue);
			default:
				return scaledValue;
		}
	}
	
	@Override public float fromLinear(final float linearValue)
	{
		switch (mode)
		{
			case 0:
				return denormalize(linearValue);
			default:
				return linearValue;
		}
	}
	
	@Override public final String formatValue(final float scaledValue)
	{
		switch (mode)
		{
			case 0:
				return formatNumber(scaledValue);
			default:
				return formatNumber(scaledValue) + " dB";
		}
	}
	
	/**
	 * The argument is treated as normalized and denormalized first, then shown with one decimal in
	 * mode 0 and none otherwise; in the dim mode 0.5 becomes -20.
	 */
	@Override public final String formatNumber(final float scaledValue)
	{
		switch (mode)
		{
			case 0:
				return SerialHelper.formatFixed(denormalize(scaledValue), 1, false);
			default:
				return SerialHelper.formatFixed(denormalize(scaledValue), 0, false);
		}
	}
}
