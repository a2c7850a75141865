/*
 * Attack-time parameter built from three segments spanning 0.02 to 125 ms.
 */
package blob.dynamics11;

import blob.param.curve.SegmentedCurve;
import blob.param.curve.StepLabelCurve;
import blob.param.curve.TextLabel;

public final class AttackParam extends StepLabelCurve {
	public final TextLabel scale = new TextLabel( 0.0F, 134.0F, 1.0F, "" );

	public AttackParam() {
		super( new SegmentedCurve.Segment[] { new SegmentedCurve.Segment(0.02f, 0.1f, 0.08f), new SegmentedCurve.Segment(0.1f, 1f, 0.1f), new SegmentedCurve.Segment(1f, 125f, 1f)}, " ms", 0, "Attack" );
	}

	@Override
	public float toLinear( float value ) {
		// toLinear and fromLinear go through the separate 0 to 134 scale rather than the segment
		// table, so both directions depend on that field alone.
		return scale.normalize( value );
	}

	@Override
	public float fromLinear( float value ) {
		return scale.denormalize( value );
	}
}
