/*
 * Release display over raw segmented values. toLinear and fromLinear are the plain base mapping,
 * while formatValue denormalizes and converts through a power of ten before calling formatDelay.
 */
package blob.me;

import blob.format.SerialHelper;
import blob.param.curve.SegmentedCurve;

public final class ReleaseSegmentParam extends SegmentedCurve {

	@Override
	public final String formatValue(float normalized) {
		// The segments are LogTimeParam.logIndex values, so the time in ms is its inverse.
		return SerialHelper.formatDelay((float)(Math.pow(10, super.denormalize(normalized) / 5957.92862253459) / 1000));
	}

	@Override
	public final float toLinear(float plain) {
		return super.normalize(plain);
	}

	@Override
	public final float fromLinear(float linear) {
		return super.denormalize(linear);
	}
	@Override
	public final String getUnit() {
		return "Release";
	}
	@Override
	public final String formatNumber(float denormalized) {
		return SerialHelper.formatFixed(denormalized, 1, false);
	}

	public ReleaseSegmentParam(String unit, Segment[] segments) {
		super(unit, segments);
	}
}
