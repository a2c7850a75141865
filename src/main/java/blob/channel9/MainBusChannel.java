/*
 * Builds the main-mix strips on top of MixBusChannel. It names each strip by index as left, right
 * or centre. It returns null for the bus config and the bypass slot. It uses a plain
 * ChannelParamsFactory for the filter.
 */
package blob.channel9;

import blob.mixer15.TrackBuilder;
import blob.routing21.Dispatcher;
import blob.mixer20.Bus;
import blob.dynamics2.ChannelSection;
import blob.binding7.Slot;
import blob.strips4.StripBuilder;
import blob.util2.Supplier.Mapper;
import blob.dynamicsstrip.BusRouter;
import blob.dynamicsstrip.ChannelParamsFactory;
import blob.dynamicsstrip.GateBase;

/** Main mix strip. */
public final class MainBusChannel extends MixBusChannel {

    /**
     * With null here, ChannelStrip.onBuilt adds no bus config and wire subscribes no router for
     * main strips.
     */
    @Override public final BusRouter createBusConfig() {
        return null;
    }

    @Override public final TrackBuilder<?> createFilter() {
        return new ChannelParamsFactory(this);
    }

    @Override public final Slot<Boolean> createBypass() {
        return null;
    }

    /**
     * Index 0 gives "Main L" and 1 gives "Main R". Any other index, including 2 or a negative
     * value, gives "Main C".
     */
    @Override public final ChannelSection createSettings() {
        int i = index;
        String name;
        if (i == 0) {
            name = "Main L";
        } else if (i == 1) {
            name = "Main R";
        } else {
            name = "Main C";
        }
        return new GateBase(this, name);
    }

    public MainBusChannel(StripBuilder owner, Bus source,
                   Dispatcher events, Mapper props) {
        super(owner, source, events, props);
    }

}
