package blob.pitch;

import blob.format.SerialHelper;
import blob.param.curve.SegmentedCurve;

/**
 * Curve over range segments whose stored value is an integer step from start to end, as the
 * effect bank keeps it. The shown value comes from the segments; the label becomes the unit, as
 * UnitCurve keeps it, and the unit suffix is what formatValue appends.
 */
public final class SegmentScale extends SegmentedCurve {
    public final int base;
    public final int span;
    public final int decimals;
    public final String unitSuffix;

    public SegmentScale(Segment[] segments, int start, int end, String unitSuffix, int decimals, String label) {
        super(label, segments);
        this.base = start;
        this.span = end - start;
        this.decimals = decimals;
        this.unitSuffix = unitSuffix;
    }

    /** Rounds to the nearest step, then offsets by the start: 0..127 with 0.5 gives 64. */
    @Override
    public float fromLinear(float value) {
        return Math.round(span * value) + base;
    }

    @Override
    public float toLinear(float value) {
        return (value - base) / (float) span;
    }

    @Override
    public String getUnitSuffix() {
        return unitSuffix;
    }

    @Override
    public String formatValue(float value) {
        return formatWithUnit(value, unitSuffix);
    }

    @Override
    public String formatNumber(float value) {
        return SerialHelper.formatFixed(denormalize(value), decimals, false);
    }
}
