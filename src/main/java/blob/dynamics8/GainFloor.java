/*
 * Linear level scale that turns any denormalized result at or below -90 into -120.
 */
package blob.dynamics8;

import blob.scales.LevelScale;

public final class GainFloor extends LevelScale.LevelScaleLinear {
    public GainFloor() {}

    public GainFloor(float value) {
        super(value);
    }

    @Override
    public final float denormalize(float normalized) {
        float result = super.denormalize(normalized);
        // For example, -95 becomes -120, while -89 passes through unchanged.
        return result <= -90.0F ? -120.0F : result;
    }
}
