package blob.dynamicsstrip;

import blob.equalizer3.EqualizerCurve;

/**
 * An equalizer curve over the given values, with no added behaviour.
 */
public final class SpectrumCurve extends EqualizerCurve
{
	public SpectrumCurve(final float[] values)
	{
		super(values);
	}
}
