/*
 * Converts between a raw integer centred on 32768 and a signed value counted in steps of 16 from
 * that centre.
 */
package blob.filterchain;

import blob.wing.ForwardingSource;
import blob.binding7.Slot;

public final class GainScaleConverter extends ForwardingSource {
    @Override
    public final Object fromSource(Object value) {
        // Raw 33024 reads as 16. Division truncates toward zero, so raw 32760 reads as 0 and does
        // not round-trip.
        return (((Integer) value).intValue() - 32768) / 16;
    }

    @Override
    public final Object toSource(Object value) {
        return ((Integer) value).intValue() * 16 + 32768;
    }

    public GainScaleConverter(Slot source) {
        super(source);
    }
}
