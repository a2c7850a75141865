/*
 * Returns a band gain of 0.7 for channel modes 4 and 5 and 1 for every other mode, ignoring band,
 * index and frequency.
 */
package blob.dynamics11;

import blob.devson.ValueCodec;
import blob.equalizer3.Band;

public final class ChannelModeGain extends ValueCodec {
	@Override
	public float bandGainAt( int channelMode, Band band, int index, float frequency ) {
		switch( channelMode ) {
			case 4:
			case 5:
				return 0.7F;
			default:
				return 1F;
		}
				 
	}
}
