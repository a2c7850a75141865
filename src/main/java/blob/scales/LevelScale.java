/*
 * Describes a level curve built from four segments, with precomputed decibel steps, a " dB"
 * suffix, and number formatting to one decimal place. LevelScaleLinear maps values with plain
 * normalize for toLinear and plain denormalize for fromLinear.
 */
package blob.scales;

import blob.param4.ParamOption;
import blob.param.curve.SegmentedCurve;

public class LevelScale extends SegmentedCurve {
    public static class LevelScaleLinear extends LevelScale {

        @Override
        public final float toLinear(float value) {
            return normalize(value);
        }

        @Override
        public float fromLinear(float value) {
            return denormalize(value);
        }

        public LevelScaleLinear() {
        }

        public LevelScaleLinear(float floor) {
            super(floor);
        }

        public LevelScaleLinear(float floor, float ceiling) {
            super(floor, ceiling);
        }
    }

    public final ParamOption[] ticks;

    public LevelScale() {
        // The default chain gives floor -90 and ceiling 10, so the segments run -90 to -60, -60 to
        // -30, -30 to -10, and -10 to 10.
        this(10.0F);
    }

    public LevelScale(float ceiling) {
        this(-90.0F, ceiling);
    }

    public LevelScale(float floor, float ceiling) {
        // The breakpoints -60, -30 and -10 are fixed whatever floor and ceiling are given; the
        // third arguments are 125, 375, 500 and 1000.
        super(null, new SegmentedCurve.Segment[]{
                SegmentedCurve.Segment.ofRange(floor, -60.0F, 125),
                SegmentedCurve.Segment.ofRange(-60.0F, -30.0F, 375),
                SegmentedCurve.Segment.ofRange(-30.0F, -10.0F, 500),
                SegmentedCurve.Segment.ofRange(-10.0F, ceiling, 1000)
        });
        unit = "Level";
        // The steps are built once here, and buildSteps returns this same array on every call.
        ticks = ParamOption.buildDecibelSteps(this);
    }

    public LevelScale(SegmentedCurve.Segment[] segments) {
        // Unlike the range constructor, this one does not assign unit.
        super(null, segments);
        ticks = ParamOption.buildDecibelSteps(this);
    }

    @Override
    public final float getDefaultValue() {
        return 0.0f;
    }

    @Override
    public final ParamOption[] buildSteps() {
        return ticks;
    }

    @Override
    public final String getUnitSuffix() {
        return " dB";
    }

    @Override
    public final String formatNumber(float value) {
        // An exact 0 prints as minus infinity; any other value is first denormalized and then
        // formatted with one decimal place.
        if (value == 0.0F) {
            return "-∞";
        }

        return blob.format.SerialHelper.formatFixed(
                denormalize(value),
                1,
                true
        );
    }
}
