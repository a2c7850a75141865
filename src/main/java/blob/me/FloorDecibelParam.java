package blob.me;

import blob.devson.ValueCodec;
import blob.scales.LevelScale;

/**
 * Level parameter whose decibel value is clamped to -90 dB before it is encoded.
 */
public final class FloorDecibelParam extends LevelScale {

	/**
	 * The raw value is cast to int before decodeFloat256, so any fraction is dropped.
	 */
	@Override
	public final float toLinear(float midi) {
		return super.normalize(ValueCodec.decodeFloat256((int)midi));
	}

	@Override
	public final float fromLinear(float db) {
		// Clamping before encoding means anything below -90 dB is sent as -90.
		return ValueCodec.encodeFloat256(Math.max(-90, super.denormalize(db)));
	}


	public FloorDecibelParam(float min, float max) {
		super(min, max);
	}

}
