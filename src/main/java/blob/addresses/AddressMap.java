/*
 * Maps one addressed entity to numeric parameter offsets and label addresses, all shifted by the
 * baseOffset of a DataAddressMap that the constructor builds from the channel and index. Integer
 * getters add fixed amounts to that base. Label getters build a small key-to-address table and
 * hand it, with the group id, to the mapping's resolveAddress. The result then goes through
 * address.
 */
package blob.addresses;

import blob.effects.quad.EffectBase;
import blob.mixaddr.EntityAddresses;

import java.util.HashMap;

public final class AddressMap extends EntityAddresses {
    /**
     * Built once in the constructor; every getter here reads its baseOffset or calls its
     * resolveAddress.
     */
    public final DataAddressMap mapping;

    public AddressMap(EffectBase effect, int channel, int index) {
        super(effect);
        // The offset passed is index*2 - channel*4, e.g. channel 1, index 3 gives 2, and channel
        // 2, index 1 gives -6.
        mapping = new DataAddressMap(effect, (index * 2) - (channel * 4));
    }

    @Override
    public final String getLabel(int groupId) {
        // A fresh table per call; HashMap permits the null key used here.
        HashMap<Integer, Integer> ctx = new HashMap<>();
        ctx.put(null, 33160);
        return address(mapping.resolveAddress(groupId, ctx));
    }

    @Override
    public final int getSendOffset(int index) {
        // Send slots are four apart, e.g. index 2 with base 0 gives 33528.
        return index * 4 + 33520 + this.mapping.baseOffset;
    }

    @Override
    public final String getAltLabel(int groupId) {
        // Covered groups skip the table lookup and get a fixed address of 32912 plus base.
        if (this.owner.sides.covers(groupId)) {
            return address(32912 + this.mapping.baseOffset);
        }
        HashMap<Integer, Integer> ctx = new HashMap<>();
        ctx.put(null, 33280);
        return address(mapping.resolveAddress(groupId, ctx));
    }

    @Override
    public final int getBaseOffset() {
        // From this base, eq is +4, pan +8, count +12, the covered alt label +16 and level
        // +20+index.
        return 32896 + mapping.baseOffset;
    }

    @Override
    public final int getCountOffset() {
        return 32908 + mapping.baseOffset;
    }

    @Override
    public final int getLevelOffset(int index) {
        return index + (32916 + mapping.baseOffset);
    }

    @Override
    public final String getNameLabel(int type) {
        HashMap<Integer, Integer> ctx = new HashMap<>();
        ctx.put(null, 33040);
        // Besides the null entry, the name table has one keyed by the owner's input bus id.
        ctx.put(owner.inputBus.id, 32920);
        return address(mapping.resolveAddress(type, ctx));
    }

    @Override
    public final int getPanOffset() {
        return 32904 + mapping.baseOffset;
    }

    @Override
    public final String getShortLabel(int groupId) {
        HashMap<Integer, Integer> ctx = new HashMap<>();
        ctx.put(null, 33400);
        return address(mapping.resolveAddress(groupId, ctx));
    }

    @Override
    public final int getEqOffset(int region) {
        // The region argument is ignored, so every region shares one offset.
        return 32900 + mapping.baseOffset;
    }
}
