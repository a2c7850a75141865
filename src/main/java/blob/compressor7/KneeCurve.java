/*
 * Band gain factor is 0.5 + 0.1 × baseValue for indices 4 and 5 (0.9 at baseValue 4), otherwise 1.
 */
package blob.compressor7;

import blob.devson.ValueCodec;
import blob.equalizer3.Band;

public final class KneeCurve extends ValueCodec
{

	@Override
	public final float bandGainAt(int index, Band avs, int unit, float baseValue)
	{
		return (index == 4 || index == 5) ? 0.5f + 0.1f * baseValue : 1f;
	}
}
