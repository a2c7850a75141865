package blob.filterchain;

import blob.binding7.Slot;
import blob.codes.ZeroCodes;
import blob.dungeon.state.DungeonState;
import blob.dynamics2.FactoryChannel;
import blob.fxchain.ConfigurableChannel;
import blob.mixsession.MixerBase;
import blob.routing.SizedBuffer;
import blob.strips4.ChannelStrip;

/**
 * Builds the gate's meter and source table on the channel's key node, the way a dynamics rack slot
 * builds its page node: the table draws through the mix node's codes and reads its source from
 * the key node's 10-byte buffer.
 */
public final class NotchFilterChain extends FactoryChannel<CompressorMeterTable, ChannelStrip<?>> {
    public final DungeonState table;
    public final ZeroCodes renderer;

    public NotchFilterChain(ChannelStrip<?> channel, DungeonState table, ZeroCodes renderer) {
        super(channel);
        this.table = table;
        this.renderer = renderer;
    }

    public final CompressorMeterTable createNode() {
        CompressorMeterTable node = new CompressorMeterTable(curves.defaultEnvelope, factory.output, (MixerBase) mixer);
        node.renderer = renderer;
        SizedBuffer pairs = new SizedBuffer(10, table.getString(0x1002), registry);
        registry.put(pairs);
        node.setSource((Slot) new ConfigurableChannel.ChannelCodec(pairs, node));
        return node;
    }
}
