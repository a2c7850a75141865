/*
 * Addresses sends with a single matrix-bus base and four string tables spaced 8192 apart: names at
 * the computed offset, then labels, alt labels and short labels. All numeric offsets are 0. No
 * bindings are consulted, so every label comes straight from getString.
 */
package blob.layouts2;

import blob.effects.quad.EffectBase;
import blob.mixer20.Bus;
import java.util.HashMap;

public final class FixedLayout extends blob.mixaddr.AddressBindingBase {
    public FixedLayout(EffectBase effect, Bus bus, int offset) {
        super(effect, bus, offset);
    }

    public final int computeOffset(int sendIndex) {
        HashMap<Integer, Integer> hashMap = new HashMap();
        // Only the matrix bus is given a base, 4096; all other buses are left to resolveAddress.
        hashMap.put(this.host.matrixBus.id, 4096);
        return resolveAddress(sendIndex, hashMap);
    }

    @Override
    public final String getLabel(int sendIndex) {
        // For example a computed offset of 4096 puts the label at 12288.
        return getString(computeOffset(sendIndex) + 8192);
    }

    @Override
    public final int getSendOffset(int index) {
        return 0;
    }

    @Override
    public final String getAltLabel(int sendIndex) {
        return getString(computeOffset(sendIndex) + 16384);
    }

    @Override
    public final int getBaseOffset() {
        return 0;
    }

    @Override
    public final int getCountOffset() {
        return 0;
    }

    @Override
    public final int getLevelOffset(int index) {
        return 0;
    }

    @Override
    public final String getNameLabel(int sendIndex) {
        return getString(computeOffset(sendIndex));
    }

    @Override
    public final int getPanOffset() {
        return 0;
    }

    @Override
    public final String getShortLabel(int sendIndex) {
        return getString(computeOffset(sendIndex) + 24576);
    }

    @Override
    public final int getEqOffset(int index) {
        return 0;
    }
}
