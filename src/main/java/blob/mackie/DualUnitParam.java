/*
 * Table curve that shows one of two units: a denormalized value under 60 gets dB and one of 60 or
 * more gets Hz, so a single table can mix frequencies and gains.
 */
package blob.mackie;

import blob.param.curve.PassthroughTableCurve;

public final class DualUnitParam extends PassthroughTableCurve {
    public DualUnitParam(float[] values, String unit, int dec, String name, float increment) {
        super(values, unit, dec, name, increment);
    }

    @Override
    public String formatValue(float value) {
        float freq = denormalize(value);
        if (freq < 60) {
            return formatWithUnit(value, " dB");
        }
        return formatWithUnit(value, " Hz");
    }
}
