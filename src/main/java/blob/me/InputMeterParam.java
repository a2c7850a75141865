/*
 * Input meter scale over decibel segments. A raw value is truncated to int, decoded with
 * decodeFloat256 and then normalized, and the reverse path denormalizes and re-encodes. Display
 * text is the denormalized value with one decimal followed by " dB".
 */
package blob.me;

import blob.devson.ValueCodec;
import blob.format.SerialHelper;
import blob.param.curve.SegmentedCurve;

public final class InputMeterParam extends SegmentedCurve {

	@Override
	public final String formatValue(float normalized) {
		return this.formatNumber(normalized).concat(" dB");
	}

	@Override
	public final float toLinear(float db) {
		return super.normalize(ValueCodec.decodeFloat256((int)db));
	}

	@Override
	public final float fromLinear(float plain) {
		return ValueCodec.encodeFloat256(super.denormalize(plain));
	}

	@Override
	public final String formatNumber(float db) {
		return SerialHelper.formatFixed(this.denormalize(db), 1, false);
	}

	public InputMeterParam(String label, Segment[] segments) {
		super(label, segments);
	}
}
