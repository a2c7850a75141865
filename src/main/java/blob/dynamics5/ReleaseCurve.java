/*
 * Millisecond parameter over a caller-supplied segment table whose unit text is "Release";
 * conversion is inherited.
 */
package blob.dynamics5;

import blob.param.curve.SegmentedCurve.Segment;
import blob.params.MillisParamBase;

public final class ReleaseCurve extends MillisParamBase {
    @Override
    public final String getUnit() {
        return "Release";
    }

    public ReleaseCurve(String def, Segment[] segmentsDef) {
        super(def, segmentsDef);
    }
}
