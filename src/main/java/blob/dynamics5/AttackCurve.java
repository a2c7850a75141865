/*
 * Millisecond parameter over a caller-supplied segment table whose unit text is "Attack"; all
 * value conversion is inherited from MillisParamBase.
 */
package blob.dynamics5;

import blob.param.curve.SegmentedCurve.Segment;
import blob.params.MillisParamBase;

public final class AttackCurve extends MillisParamBase {
    @Override
    public final String getUnit() {
        return "Attack";
    }

    public AttackCurve(String def, Segment[] segmentsDef) {
        super(def, segmentsDef);
    }
}
