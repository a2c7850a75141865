package blob.request;

import blob.adapter2.EqBandAdapter;
import blob.binding4.DelegatingObserver;
import blob.binding7.Slot;
import blob.dynamics2.MuteGroups;
import blob.group.ColumnHolder;
import blob.group.ColumnRef;
import blob.group.DcaGroupData;
import blob.group.Resolver;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The assignment of channels to one group (a DCA or a mute group): group index of the given
 * group bus. While exclusive, assigning a channel takes it out of the other groups of that bus.
 */
public final class RouteRequest implements Resolver {
    public final int index;
    public final MixerBase<?> mixer;
    public final Bus bus;
    public boolean exclusive;

    public RouteRequest(final int index, final MixerBase<?> mixer, final Bus bus) {
        this.index = index;
        this.mixer = mixer;
        this.bus = bus;
    }

    /** The channel's assignment flags for the groups of the bus; empty when it has none. */
    public final Slot<Boolean>[] groupSlots(final ProcessorModule module) {
        final MuteGroups groups = module.modulation;
        final MuteGroups.GroupInfo group = groups == null ? null : groups.findGroupById(bus.id);
        return group == null ? new Slot[0] : groups.getSlots(group.type);
    }

    @Override
    public final Slot resolve(final ProcessorModule module) {
        final Slot<Boolean>[] slots = groupSlots(module);
        if (index < 0 || index >= slots.length) {
            return null;
        }
        return exclusive ? new ExclusiveSlot(slots[index], slots) : slots[index];
    }

    @Override
    public final Slot[] lookup(final ArrayList modules) {
        return EqBandAdapter.buildEffects(this, modules);
    }

    /** The group's own channel at the request's index on the bus; a mute group has none. */
    @Override
    public final ColumnHolder toHolder() {
        final List<ProcessorModule> channels = mixer.getChannelsOf(bus);
        if (index < channels.size()) {
            return new DcaGroupData.Column(index, channels.get(index));
        }
        return new ColumnRef(mixer.muteGroups[index]);
    }

    /**
     * An assignment flag that, when switched on, switches the other flags of its set off, with the
     * same origin.
     */
    public static final class ExclusiveSlot extends DelegatingObserver<Boolean> {
        public final Slot<Boolean>[] others;

        public ExclusiveSlot(final Slot<Boolean> delegate, final Slot<Boolean>[] others) {
            super(delegate);
            this.others = others;
        }

        @Override
        public final void set(final Boolean value, final Object source) {
            delegate.set(value, source);
            if (!Boolean.TRUE.equals(value)) {
                return;
            }
            for (final Slot<Boolean> other : others) {
                if (other != null && other != delegate && Boolean.TRUE.equals(other.get())) {
                    other.set(Boolean.FALSE, source);
                }
            }
        }
    }
}
