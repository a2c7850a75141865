/*
 * Linear curve between offset and offset + scale: with offset 1 and scale 126, 64 normalises to
 * 0.5 and 0.5 denormalises to 64.
 */
package blob.control3;

import blob.param.curve.NamedLinearCurve;

public final class LinearScale extends NamedLinearCurve {
    public LinearScale(String name) {
        super(name);
    }

    public float offset;
    public float scale;

    @Override
    public float normalize(float value) {
        return (value - offset) / scale;
    }

    @Override
    public float denormalize(float normalized) {
        return normalized * scale + offset;
    }
}
