/*
 * Delay-time control whose underlying range of 0 to 115.8 is scaled by a temperature-dependent
 * speed. That speed is read from a shared slot on every conversion, turning milliseconds into
 * distance.
 */
package blob.dynamics8;

import blob.param.curve.TextLabel;
import blob.param4.Parameter2;
import blob.binding7.Slot;

public final class TimeParam extends TextLabel {

    public final Slot<Float> timeSource;

    public TimeParam(Slot<Float> slot) {
        super(0.0F, 115.8F, 0.2F, " ms", 1, "Time", 0.0F);
        timeSource = slot;
    }

    @Override
    public final float toLinear(float value) {
        // super.normalize bypasses this class's override, so toLinear and fromLinear work on the
        // raw range without the temperature conversion.
        return super.normalize(value);
    }

    @Override
    public final float fromLinear(float value) {
        return super.denormalize(value);
    }

    @Override
    public final float normalize(float value) {
        Slot<Float> slot = timeSource;
        Parameter2 p = slot.getParameter();
        float tempL = p.toLinear(slot.get().floatValue());
        // speed of sound in m/s at the configured temperature
        float speed = p.denormalize(tempL) * 0.6F + 331.0F;
        // Converts milliseconds to distance: if the slot's temperature is 20, speed is 343, so 10
        // ms becomes 3.43 before the base normalize.
        return super.normalize((value / 1000.0F) * speed);
    }

    @Override
    public final float denormalize(float normalized) {
        Slot<Float> slot = timeSource;
        Parameter2 p = slot.getParameter();
        float tempL = p.toLinear(slot.get().floatValue());
        float speed = p.denormalize(tempL) * 0.6F + 331.0F;
        // Inverse of normalize: a base value of 3.43 at speed 343 returns 10 ms.
        return (super.denormalize(normalized) / speed) * 1000.0F;
    }
}
