package blob.filterchain;

import blob.builders.SidechainBuilder;
import blob.channels2.CompressorPlugin;
import blob.codes.ZeroCodes;
import blob.dungeon.state.DungeonState;
import blob.dynamics2.FactoryChannel;
import blob.params.SidechainSource;
import blob.strips4.ChannelStrip;

/**
 * Builds the gate's meter and source table on the channel's key node, the way a dynamics rack slot
 * builds its page node: the table draws through the mix node's codes and reads its source and
 * filter bands from the key node.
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
        // The key node is a sidechain table (AhnetNodeBuilder.createKeyNode), so the table is built
        // with its source and three-band filter as the compressor's sidechain is; the gate reads
        // the filters.
        return (CompressorMeterTable) new SidechainBuilder((CompressorPlugin) factory, (SidechainSource) table, renderer).build();
    }
}
