/*
 * Supplies the decay, size and pre-delay ranges as Segment values.
 */
package blob.fx3;

import blob.param.curve.SegmentedCurve.Segment;

public interface RangeProvider {
    Segment getDecayRange();
    Segment size();
    Segment getPreDelayRange();
}
