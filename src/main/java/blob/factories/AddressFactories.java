package blob.factories;

import blob.console3.SessionLabelsA;
import blob.strips4.ChannelStrip;
import blob.util2.Supplier;

/**
 * Builds the address labels of a strip for the mode given at construction. Mode 4 gives
 * SessionLabelsA; routing.ModuleFactory builds the other label sets (modes 1 and 2).
 */
public final class AddressFactories implements Supplier.Mapper {

    public final int mode;

    public AddressFactories(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object get(Object strip) {
        switch (mode) {
            case 4:
                return new SessionLabelsA((ChannelStrip) strip);
            default:
                throw new IllegalArgumentException("No label set for mode " + mode);
        }
    }
}
