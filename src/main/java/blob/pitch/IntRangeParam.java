/*
 * Maps integers in the range min to max linearly onto 0 to 1 and back, rounding to whole steps.
 * For min -24 and max 24, offset is -24 and range is 48, so 0 normalizes to 0.5.
 */
package blob.pitch;

import blob.param.curve.SegmentedCurve;
import blob.param.curve.StepLabelCurve;

public class IntRangeParam extends StepLabelCurve {
	public final int offset, range;

	@Override
	public final float normalize (float v) {
		return (v-offset) / range;
	}

	@Override
	public final float denormalize (float v) {
		return offset + Math.round(v*range);
	}

	public IntRangeParam(SegmentedCurve.Segment[] ft, int min, int max, String units, int def, String category) {
		super(ft, units, def, category);
		offset=min;
		range=max-offset;
	}
}
