/*
 * Maps a channel bus to parameter offsets and label addresses for its host, all shifted by the
 * inherited baseOffset. Count, pan and eq are fixed steps above getBaseOffset, while send slots
 * are strided by the host's aux count. Label getters pass the gate and a fresh key-to-address
 * table, which always has a key 7 entry, to resolveAddress, then format the result through
 * address.
 */
package blob.addresses;

import blob.mixer20.Bus;
import blob.effects.quad.EffectBase;
import blob.mixaddr.AddressBindingBase;

import java.util.HashMap;

public final class ChannelAddressMap extends AddressBindingBase {

    public ChannelAddressMap(EffectBase effect, Bus bus) {
        super(effect, bus);
    }

    @Override
    public final String getLabel(int gate) {
        HashMap<Integer, Integer> ctx = new HashMap<>();
        ctx.put(null, 34944);
        ctx.put(7, 38848);
        return address(resolveAddress(gate, ctx));
    }

    @Override
    public final int getSendOffset(int stripIndex) {
        // Example: with 8 aux sends, strip 2 and base 0 gives 16 + 41952 = 41968.
        return this.host.getAuxCount() * stripIndex + 41952 + this.baseOffset;
    }

    @Override
    public final String getAltLabel(int gate) {
        HashMap<Integer, Integer> ctx;
        // A covered gate bypasses the table and gets 33952 + base, which is getBaseOffset() + 160.
        if (this.host.sides.covers(gate)) {
            return this.address(33952 + this.baseOffset);
        }
        ctx = new HashMap<>();
        ctx.put(null, 35904);
        ctx.put(7, 39872);
        return this.address(this.resolveAddress(gate, ctx));
    }

    @Override
    public final int getBaseOffset() {
        return this.baseOffset + 33792;
    }

    @Override
    public final int getCountOffset() {
        // Count is 33920 + base, pan 33856 + base and eq 33888 + base, all from the same base.
        return this.getBaseOffset() + 128;
    }

    @Override
    public final int getLevelOffset(int groupIndex) {
        // groupIndex is ignored, and the result sits 32 below the first send slot of strip 0.
        return this.baseOffset + 41920;
    }

    @Override
    public final String getNameLabel(int gate) {
        HashMap<Integer, Integer> ctx = new HashMap<>();
        // Unlike the other label tables, this one has no null key, only keys 4 and 7.
        ctx.put(4, 33984);
        ctx.put(7, 37824);
        return this.address(this.resolveAddress(gate, ctx));
    }

    @Override
    public final int getPanOffset() {
        return this.getBaseOffset() + 64;
    }

    @Override
    public final String getShortLabel(int gate) {
        HashMap<Integer, Integer> ctx = new HashMap<>();
        ctx.put(null, 36864);
        ctx.put(7, 40896);
        return this.address(this.resolveAddress(gate, ctx));
    }

    @Override
    public final int getEqOffset(int filterIndex) {
        return this.getBaseOffset() + 96;
    }

    @Override
    public final int blockStride(Bus bus) {
        // Bus type 4 steps by the host's output count; any other type steps by its aux count.
        return bus.type == 4 ? this.host.getOutputCount() : this.host.getAuxCount();
    }
}
