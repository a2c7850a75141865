/*
 * Segmented curve that shows each value with a fixed number of decimals and a label as suffix.
 */
package blob.param.curve;

import blob.format.SerialHelper;

public class StepLabelCurve extends SegmentedCurve {

    public final String label;
    public final int decimalPlaces;

    public StepLabelCurve(SegmentedCurve.Segment[] segments, String label, int decimalPlaces, String unit) {
        // unit goes to the base class, while label is what getUnitSuffix returns and formatValue
        // appends.
        super(unit, segments);
        this.label = label;
        this.decimalPlaces = decimalPlaces;
    }

    @Override
    public final String getUnitSuffix() {
        return this.label;
    }

    @Override
    public String formatValue(float normalizedValue) {
        return formatWithUnit(normalizedValue, this.label);
    }

    @Override
    public String formatNumber(float normalizedValue) {
        // Formats the segment value that denormalize reaches, using decimalPlaces digits and no
        // further snapping.
        float denorm = this.denormalize(normalizedValue);
        return SerialHelper.formatFixed(denorm, this.decimalPlaces, false);
    }
}
