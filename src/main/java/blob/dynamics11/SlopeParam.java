/*
 * Step-label curve over segments supplied by the caller, whose linear form is the value divided by
 * 6; for example, 12 gives 2 and 3 gives 0.5.
 */
package blob.dynamics11;

import blob.param.curve.SegmentedCurve;
import blob.param.curve.StepLabelCurve;

public final class SlopeParam extends StepLabelCurve {

	public SlopeParam(SegmentedCurve.Segment[] params, String unit, int decimals, String label) {
		super( params, unit, decimals, label );
	}

    @Override
    public float toLinear(float value) {
        return value / 6.0f;
    }

    @Override
    public float fromLinear(float value) {
        return value * 6.0f;
    }
}
