package blob.dsp;

import blob.scales.LevelScale;

/**
 * Only fromLinear is overridden; writes use the inherited conversion.
 */
public final class FloorGainParam extends LevelScale.LevelScaleLinear
{
	@Override
	public final float fromLinear(float linear)
	{
		float value = denormalize(linear);

		// anything at or below -90 dB reads as the floor
		if(value <= -90)
			value = -100.0f;

		return value;
	}
}
