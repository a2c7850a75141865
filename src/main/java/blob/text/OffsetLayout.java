/*
 * Shifts ScaledLayout 1536 addresses higher: both start values in the address map and every
 * numeric offset, pan included. The text getters are inherited and read through this
 * computeOffset, so their 5376 strides apply from the shifted starts.
 */
package blob.text;

import blob.effects.quad.EffectBase;
import blob.mixer20.Bus;

import java.util.HashMap;

public final class OffsetLayout extends ScaledLayout {

    public OffsetLayout(EffectBase host, Bus busSelector, int baseIndex) {
        super(host, busSelector, baseIndex);
    }

    @Override
    public final int computeOffset(int index) {
        HashMap<Integer, Integer> allocMap = new HashMap<>();
        // Example: the group start is 10816 + 1536 and the null-key start is 16192 + 1536.
        allocMap.put(host.groupBus.id, 12352);
        allocMap.put(null, 17728);
        return resolveAddress(index, allocMap);
    }

    @Override
    public final int getSendOffset(int index) {
        return super.getSendOffset(index) + 1536;
    }

    @Override
    public final int getBaseOffset() {
        return super.getBaseOffset() + 1536;
    }

    @Override
    public final int getCountOffset() {
        return super.getCountOffset() + 1536;
    }

    @Override
    public final int getLevelOffset(int ch) {
        return super.getLevelOffset(ch) + 1536;
    }

    @Override
    public final int getPanOffset() {
        return super.getPanOffset() + 1536;
    }

    @Override
    public final int getEqOffset(int index) {
        return super.getEqOffset(index) + 1536;
    }
}
