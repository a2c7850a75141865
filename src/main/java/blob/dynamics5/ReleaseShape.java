/*
 * Millisecond parameter over a caller-supplied segment table, also reporting "Release" as its
 * unit; conversion is inherited.
 */
package blob.dynamics5;

import blob.param.curve.SegmentedCurve.Segment;
import blob.params.MillisParamBase;

public final class ReleaseShape extends MillisParamBase {
    @Override
    public final String getUnit() {
        return "Release";
    }

    public ReleaseShape(String def, Segment[] segmentsDef) {
        super(def, segmentsDef);
    }
}
