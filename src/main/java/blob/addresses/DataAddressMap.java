/*
 * Address table for the effect's input bus: the constructor passes effect.inputBus to the base
 * class. Offsets lie 64 apart above 34816 + base: eq +64, pan +128, count +192, covered alt label
 * +256 and level +320. Send slots start at 44800 + base, strided by the input bus count. Label
 * getters resolve the group id through a fresh per-call table.
 */
package blob.addresses;

import blob.mixer20.Bus;
import blob.effects.quad.EffectBase;
import blob.mixaddr.AddressTable;

import java.util.HashMap;

public final class DataAddressMap extends AddressTable {
    public DataAddressMap(EffectBase effect, int offset) {
        super(effect, effect.inputBus, offset);
    }

    @Override
    public final String getLabel(int groupId) {
        HashMap<Integer, Integer> ctx = new HashMap<>();
        ctx.put(null, 39040);
        return address(resolveAddress(groupId, ctx));
    }

    @Override
    public final int getSendOffset(int index) {
        // Example: an input bus count of 16 and index 3 give 48 + 44800 = 44848 + base.
        return index * this.host.inputBus.count + 44800 + this.baseOffset;
    }

    @Override
    public final String getAltLabel(int groupId) {
        HashMap<Integer, Integer> ctx;
        // A covered group gets the fixed address 35072 + base, with no table lookup.
        if (this.host.sides.covers(groupId)) {
            return address(35072 + this.baseOffset);
        }
        ctx = new HashMap<>();
        ctx.put(null, 40960);
        return address(resolveAddress(groupId, ctx));
    }

    @Override
    public final int getBaseOffset() {
        return 34816 + this.baseOffset;
    }

    @Override
    public final int getCountOffset() {
        return 35008 + this.baseOffset;
    }

    @Override
    public final int getLevelOffset(int groupId) {
        // The group id is ignored, so every group shares one level offset.
        return 35136 + this.baseOffset;
    }

    @Override
    public final String getNameLabel(int groupId) {
        HashMap<Integer, Integer> ctx = new HashMap<>();
        // Keyed by the input bus id, plus a null-key entry, which HashMap allows.
        ctx.put(this.host.inputBus.id, 35200);
        ctx.put(null, 37120);
        return address(this.resolveAddress(groupId, ctx));
    }

    @Override
    public final int getPanOffset() {
        return 34944 + this.baseOffset;
    }

    @Override
    public final String getShortLabel(int groupId) {
        HashMap<Integer, Integer> ctx = new HashMap<>();
        ctx.put(null, 42880);
        return address(resolveAddress(groupId, ctx));
    }

    @Override
    public final int getEqOffset(int region) {
        return 34880 + this.baseOffset;
    }

    @Override
    public final int blockStride(Bus bus) {
        // Bus type 6 steps by 1, and any other type steps by the host's output count.
        return bus.type == 6 ? 1 : this.host.getOutputCount();
    }
}
