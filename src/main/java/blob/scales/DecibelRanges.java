/*
 * Converts linear values to decibels and supplies three curve segments offset by a gain: gain-0.5
 * to gain, gain-18 to gain-2, and floor+gain to gain-20. The min, max and plain segment accessors
 * return the middle, top and bottom of these, and the class offers no table values or labels.
 */
package blob.scales;

import blob.param.curve.CurveOptions;
import blob.param.curve.SegmentedCurve;

public final class DecibelRanges implements CurveOptions {
    public final SegmentedCurve.Segment lowRange;
    public final SegmentedCurve.Segment midRange;
    public final SegmentedCurve.Segment highRange;

    public DecibelRanges(float gain) {
        this(gain, -60.0F);
    }

    public DecibelRanges(float gain, float floor) {
        lowRange = new SegmentedCurve.Segment(gain + -0.5F, gain + 0.0F, 0.5F);
        midRange = new SegmentedCurve.Segment(gain + -18.0F, gain + -2.0F, 2.0F);
        // With the default floor of -60, the last argument is (-20 - -60) / 20 = 2; a floor of
        // -100 gives 4.
        highRange = new SegmentedCurve.Segment(floor + gain, gain + -20.0F, (-20.0F - floor) / 20);
    }

    public static float toDecibels(float value) {
        // Zero and negative inputs return -400 instead of the negative infinity or NaN that log10
        // would give.
        if (value <= 0.0F) {
            return -400.0F;
        }

        float decibels = (float) java.lang.Math.log10(value) * 20.0F;

        // A NaN input passes the test above and yields NaN here, so it also maps to -400; for
        // comparison, 0.5 gives about -6.02 and 1 gives 0.
        if (Float.isNaN(decibels)) {
            return -400.0F; // floor
        }

        return decibels;
    }

    @Override
    public final SegmentedCurve.Segment getMinSegment() {
        return midRange;
    }

    @Override
    public final SegmentedCurve.Segment getMaxSegment() {
        return lowRange;
    }

    @Override
    public final float[] getTableValues() {
        return new float[0];
    }

    @Override
    public final String[] getLabels() {
        return null;
    }

    @Override
    public final SegmentedCurve.Segment getSegment() {
        return highRange;
    }
}
