/*
 * Curve options for a fixed table of eight steps running from -1 to -20, with a label for each
 * step. Every segment getter returns null, so the table alone defines the steps.
 */
package blob.uz;

import blob.param.curve.CurveOptions;
import blob.param.curve.SegmentedCurve;

/**
 * {@link CurveOptions} specifying values that are used for setting up the
 * De-Esser.
 */
public final class RangeOptions implements CurveOptions {

    @Override
    public SegmentedCurve.Segment getSegment() {
        return null;
    }

    @Override
    public SegmentedCurve.Segment getMaxSegment() {
        return null;
    }

    @Override
    public float[] getTableValues() {
        // A new array is built on every call. Values and labels share the same order, so index 5
        // pairs -10 with "-10".
        return new float[]{-1, -2, -4, -6, -8, -10, -15, -20};
    }

    @Override
    public String[] getLabels() {
        return new String[]{"-1", "-2", "-4", "-6", "-8", "-10", "-15",
                "-20"};
    }

    @Override
    public SegmentedCurve.Segment getMinSegment() {
        return null;
    }
}
