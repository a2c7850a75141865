/*
 * Release-time parameter with six contiguous segments covering 5 to 5000 ms, their third values
 * rising from 5 to 200 as time grows.
 */
package blob.dynamics11;

import blob.param.curve.SegmentedCurve;
import blob.param.curve.StepLabelCurve;
import blob.param.curve.TextLabel;

public final class ReleaseRangeParam extends StepLabelCurve {
	public final TextLabel scale = new TextLabel( 0.0F, 99.0F, 1.0F, "" );

	public ReleaseRangeParam() {
		super( new SegmentedCurve.Segment[] { new SegmentedCurve.Segment(5f, 200f, 5f), new SegmentedCurve.Segment(200f, 300f, 10f), new SegmentedCurve.Segment(300f, 500f, 20f), new SegmentedCurve.Segment(500f, 1000f, 50f), new SegmentedCurve.Segment(1000f, 3000f, 100f), new SegmentedCurve.Segment(3000f, 5000f, 200f)}, " ms", 0, "Release" );
	}

	@Override
	public float toLinear( float value ) {
		// Both conversions pass through the 0 to 99 scale rather than the segments, so changing
		// that range changes every linear value this curve produces.
		return scale.normalize( value );
	}

	@Override
	public float fromLinear( float value ) {
		return scale.denormalize( value );
	}
}
