package blob.request;

import blob.adapter2.EqBandAdapter;
import blob.binding7.Slot;
import blob.group.ColumnHolder;
import blob.group.DcaGroupData;
import blob.group.Resolver;
import blob.mixer15.SendTrack;
import blob.mixer20.Bus;
import blob.mixsession.ChannelFilter;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;

import java.util.ArrayList;

/**
 * The assignment of channels to one bus channel: the channels that have a send to it, each
 * assigned through that send's on flag. While exclusive, assigning a channel switches off its
 * sends to the other channels of the same bus.
 */
public final class ChannelRequest implements Resolver, ChannelFilter {
    public final ProcessorModule module;
    public final MixerBase<?> mixer;
    /** The send index that points at the bus channel: its channel index. */
    public final int target;
    public boolean exclusive;

    public ChannelRequest(final ProcessorModule module, final MixerBase<?> mixer) {
        this.module = module;
        this.mixer = mixer;
        this.target = module.channelState.initialIndex;
    }

    /** The channel's send to the target, or null when it has none. */
    public final SendTrack sendOf(final ProcessorModule channel) {
        return channel.main == null ? null : channel.main.findSendAt(target);
    }

    @Override
    public final boolean accept(final ProcessorModule channel) {
        final SendTrack send = sendOf(channel);
        return send != null && send.getOn() != null;
    }

    @Override
    public final Slot resolve(final ProcessorModule channel) {
        final SendTrack send = sendOf(channel);
        if (send == null) {
            return null;
        }
        if (!exclusive) {
            return send.getOn();
        }
        // The other sends of the channel whose targets sit on the same bus as this one
        final Bus bus = mixer.model.findBusAt(target);
        final ArrayList<Slot<Boolean>> others = new ArrayList<>();
        for (final SendTrack other : channel.main.sends) {
            if (other != send && other.getOn() != null && other.index >= 0 && mixer.model.findBusAt(other.index) == bus) {
                others.add(other.getOn());
            }
        }
        return new RouteRequest.ExclusiveSlot(send.getOn(), others.toArray(new Slot[0]));
    }

    @Override
    public final Slot[] lookup(final ArrayList modules) {
        return EqBandAdapter.buildEffects(this, modules);
    }

    /** The bus channel itself as the column. */
    @Override
    public final ColumnHolder toHolder() {
        return new DcaGroupData.Column(target, module);
    }
}
