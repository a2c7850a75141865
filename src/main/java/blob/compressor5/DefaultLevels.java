/*
 * Supplies curve options made of a fixed table of seven negative values. Every segment and label
 * accessor returns null, so callers get neither segments nor labels from it.
 */
package blob.compressor5;

import blob.param.curve.CurveOptions;
import blob.param.curve.SegmentedCurve;

public final class DefaultLevels implements CurveOptions {
    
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
        // Builds a fresh array on each call, so a caller that changes it does not affect later
        // calls.
        return new float[] { -20.0f, -102.0f, -205.0f, -410.0f, -615.0f, -1024.0f, -1635.0f };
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
