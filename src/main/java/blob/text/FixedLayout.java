/*
 * Resolves channel text from a single matrix-bus start address with no binding lookup, so every
 * text getter reads straight from computeOffset plus a stride. The strides are multiples of 5376:
 * name at +0, label at +5376, alt at +10752 and short at +16128. Every numeric offset getter
 * returns 0.
 */
package blob.text;

import blob.effects.quad.EffectBase;
import blob.mixaddr.AddressBindingBase;
import blob.mixer20.Bus;

import java.util.HashMap;

public final class FixedLayout extends AddressBindingBase {
    public FixedLayout(EffectBase host, Bus busSelector, int baseIndex) {
        super(host, busSelector, baseIndex);

    }

    public final int computeOffset(int index) {
        HashMap<Integer, Integer> allocMap = new HashMap<>();
        // Only the matrix bus id is in the map; resolveAddress decides the result for any other
        // bus.
        allocMap.put(host.matrixBus.id, 4096);
        return resolveAddress(index, allocMap);
    }

    @Override
    public final String getLabel(int index) {
        return getString(computeOffset(index) + 5376);
    }

    @Override
    public final int getSendOffset(int index) {
        return 0;
    }

    @Override
    public final String getAltLabel(int index) {
        return getString(computeOffset(index) + 10752);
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
    public final int getLevelOffset(int ch) {
        return 0;
    }

    @Override
    public final String getNameLabel(int index) {
        return getString(computeOffset(index));
    }

    @Override
    public final int getPanOffset() {
        return 0;
    }

    @Override
    public final String getShortLabel(int index) {
        return getString(computeOffset(index) + 16128);
    }

    @Override
    public final int getEqOffset(int index) {
        return 0;
    }
}
