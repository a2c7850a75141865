package blob.compressor3;

import blob.binding4.FloatToBooleanProperty;
import blob.format.SerialHelper;
import blob.binding7.Slot;

/**
 * An implementation that indicates whether a float value does not approximate the off value
 */
public final class InverseEqualityControl extends FloatToBooleanProperty {
    public InverseEqualityControl(float onValue, float offValue, Slot<Float> slot) {
        super(onValue, offValue, slot);
    }

    @Override
    public final Boolean fromSource(Float source) {
        // Only the off value is tested, so any value not close to offValue reads as true, even one
        // far from onValue.
        return !SerialHelper.approxEquals(source, offValue);
    }
}
