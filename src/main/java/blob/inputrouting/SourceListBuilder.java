/*
 * Turns one mixer bus into a group of signal sources named after that bus, using the group id the
 * caller passes. InputRoutingSection calls it once for each bus-based source group.
 */
package blob.inputrouting;

import blob.handlers.SourceFactory;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.SourceBuilder;
import blob.routing5.SourceIdAllocator;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds signal source groups from mixer buses.
 */
public final class SourceListBuilder {
    public final MixerBase<?> owner;

    public SourceListBuilder(MixerBase<?> owner) {
        this.owner = owner;
    }

    /** Build source list for a bus. */
    public final SignalGroup<SignalSource> buildSourceList(int pri, Bus bus) {
        SignalGroup<SignalSource> group =
                new SignalGroup<SignalSource>(bus.name, pri, null);
        AtomicInteger counter = new AtomicInteger();
        SourceIdAllocator idGen = new SourceIdAllocator(counter, 1);
        SourceFactory factory = new SourceFactory(22);
        SourceBuilder.addSourcesWith(group, owner, bus, idGen, factory);
        return group;
    }
}
