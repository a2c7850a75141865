/*
 * A graphic EQ that takes a values array and adds no behavior.
 */
package blob.dynamicsstrip;

import blob.equalizer3.GraphicEq;

public final class SpectrumCurve extends GraphicEq
{
	public SpectrumCurve(final float[] values)
	{
		super(values);
	}
}
