/*
 * Segmented time curve whose raw values pass through ValueCodec's 16-bit codec. toLinear truncates
 * the raw value to int, decodes it with decodeFloat16 and normalizes. fromLinear denormalizes,
 * truncates to int and encodes with encodeFloat16.
 */
package blob.me;

import blob.devson.ValueCodec;
import blob.param.curve.SegmentedCurve;
import blob.param.curve.StepLabelCurve;

public final class SegmentedTimeParam extends StepLabelCurve {

	@Override
	public final float toLinear(float midi) {
		return super.normalize(ValueCodec.decodeFloat16( (int)midi ));
	}

	@Override
	public final float fromLinear(float db) {
		return ValueCodec.encodeFloat16((int)super.denormalize(db));
	}

	public SegmentedTimeParam(SegmentedCurve.Segment[] segments, String unit, int decimalDigits, String label) {
		super(segments, unit, decimalDigits, label);
	}
}
