/*
 * Curve options with twelve table values, all made by toExpScale at offsets from -0.5 down to -20,
 * six text labels, and null from each of the three segment getters.
 */
package blob.channel18;

import blob.param.curve.SegmentedCurve;
import blob.param.curve.CurveOptions;

/**
 * Exponential table: 1290 scaled by a power of ten every 13 units of offset.
 */

public final class ExpScaleTable implements CurveOptions {

    @Override
    public float[] getTableValues() {
        return new float[] {
                toExpScale(-0.5f), toExpScale(-1),
                toExpScale(-1.5f), toExpScale(-2),
                toExpScale(-3), toExpScale(-4),
                toExpScale(-5), toExpScale(-6),
                toExpScale(-7), toExpScale(-10),
                toExpScale(-15), toExpScale(-20),
        };
    }

    @Override
    public String[] getLabels() {
        return new String[] {
                "-1", "-2", "-4",
                "-6", "-10", "-20"
        };
    }


    @Override
    public SegmentedCurve.Segment getSegment() {
        return null;
    }

    @Override
    public SegmentedCurve.Segment getMinSegment() {
        return null;
    }

    @Override
    public SegmentedCurve.Segment getMaxSegment() {
        return null;
    }

    public static float toExpScale(float offset) {
        // Every 13 units of offset divide the result by ten: offset 0 gives 1290, -13 gives 129,
        // and -6.5 gives 1290 divided by the square root of ten, about 408.
        return (float) (Math.pow(10.0, offset / 13.0f) * 1290.0);
    }
}
