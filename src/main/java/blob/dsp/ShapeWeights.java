/*
 * Per-parameter constants keyed by paramUid. Parameters come in pairs (4/5, 50/52, 51/53): each
 * pair shares one bandGainAt weight and gets opposite gainAtIndex signs. Band, index and dB are
 * ignored. Unlisted ids get weight 1 and offset 0.
 */
package blob.dsp;

import blob.devson.ValueCodec;
import blob.equalizer3.Band;

public final class ShapeWeights extends ValueCodec
{
	@Override
	public final float bandGainAt(int paramUid, Band band, int index, float dB)
	{
		float result = 1.0f;

		switch(paramUid)
		{
			case 4:
			case 5: result = 0.70f;
			break;

			case 51:
			case 53: result = 0.60f;
			break;

			case 50:
			case 52: result = 0.55f;
			break;
		}

		return result;
	}

	@Override
	public final float gainAtIndex(int paramUid)
	{
		float result = 0.0f;
		switch(paramUid)
		{
			case 4:
			case 50:
			case 51: result = 0.35f;
			break;

			case 5:
			case 52:
			case 53: result = -0.35f;
			break;
		}

		return result;
	}
}
