/*
 * Fixed curve options with no segments or labels, whose table holds ten values from -2 down to -20
 * in steps of -2.
 */
package blob.chart;

import blob.param.curve.CurveOptions;
import blob.param.curve.SegmentedCurve;

public final class StubDataSource implements CurveOptions {

	@Override
	public final SegmentedCurve.Segment getMinSegment() {
		return null;
	}

	@Override
	public final SegmentedCurve.Segment getMaxSegment() {
		return null;
	}

	@Override
	public final float[] getTableValues() {
		// A new array is built on each call, so a caller that changes it affects no later call.
		return new float[] { -2, -4, -6, -8, -10, -12, -14, -16, -18, -20 };
	}

	@Override
	public final String[] getLabels() {
		return null;
	}

	@Override
	public final SegmentedCurve.Segment getSegment() {
		return null;
	}

}
