/*
 * Resolves a channel number within one bus block to a flat address for the label methods of
 * subclasses. resolveAddress walks block.routes and sums the channel counts of the buses it
 * passes. On the first bus that covers the number, it combines that sum, baseOffset times
 * blockStride, the position within the bus, and an override chosen per bus id.
 */
package blob.mixaddr;

import blob.dungeon.state.DungeonState;
import blob.effects.quad.EffectBase;
import blob.mixer20.Bus;
import blob.mixer20.ChannelSlot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AddressTable extends DungeonState implements ParamAddresses {

    public final EffectBase host;
    public final Bus block;
    public int baseOffset;

    public AddressTable(EffectBase host, Bus block, int baseOffset) {
        this.host = host;
        this.block = block;
        this.baseOffset = baseOffset;
    }

    /**
     * Returns -1 when no bus covers the number. Take stride 20 and baseOffset 1, a first bus of 8
     * channels that misses, and a stereo second bus at offset 16 that covers 18. The result is 8 +
     * 20 + (18 - 16) * 2 = 32, plus any override.
     */
    public final int resolveAddress(int excesss, HashMap overrides) {
        List busChannels = block.routes;
        int size = busChannels.size();
        int i = 0;
        for (int i2 = 0; i2 < size; i2++) {
            Bus bus = ((ChannelSlot) busChannels.get(i2)).bus;
            if (bus.covers(excesss)) {

                int blockIndex = baseOffset;
                int stride = blockStride(bus);
                int structAddr = stride * blockIndex;
                int address = i + structAddr;
                int s = bus.offset;
                int factor = bus.stereo ? 2 : 1;
                int offset = excesss - s;
                int baseAddr = offset * factor;

                // a bus-specific override wins over the default one stored under the null key
                Integer override = (Integer) overrides.get(bus.id);

                if (override == null) {
                    override = (Integer) overrides.get(null);
                }
                if (override != null) {
                    baseAddr += override;
                }

                return address + baseAddr;
            }
            i += bus.getChannelCount();
        }
        return -1;
    }

    /**
     * Overridable distance between blocks; BlockAddresses fixes it at 20.
     */
    public int blockStride(Bus block) {
        return host.getOutputCount();
    }
}
