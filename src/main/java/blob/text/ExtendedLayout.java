/*
 * Shifts BaseLayout 1792 addresses higher for every numeric offset and gives computeOffset its own
 * start values. The text getters stay inherited, so their binding lookup is unchanged, while their
 * fallback reads use this class's computeOffset through dynamic dispatch.
 */
package blob.text;

import blob.effects.quad.EffectBase;

import java.util.HashMap;

public final class ExtendedLayout extends BaseLayout {

    public ExtendedLayout(EffectBase host, int baseIndex) {
        super(host, baseIndex);
    }

    @Override
    public final int computeOffset(int index) {
        HashMap<Integer, Integer> allocMap = new HashMap<>();
        // The null-key and group starts are 1792 above BaseLayout's; the matrix start has its own
        // value.
        allocMap.put(null, 9920);
        allocMap.put(host.matrixBus.id, 18176);
        allocMap.put(host.groupBus.id, 8128);
        return resolveAddress(index, allocMap);
    }

    @Override
    public final int getSendOffset(int index) {
        return super.getSendOffset(index) + 1792;
    }

    @Override
    public final int getBaseOffset() {
        return super.getBaseOffset() + 1792;
    }

    @Override
    public final int getCountOffset() {
        return super.getCountOffset() + 1792;
    }

    @Override
    public final int getLevelOffset(int ch) {
        return super.getLevelOffset(ch) + 1792;
    }

    @Override
    public final int getPanOffset() {
        return super.getPanOffset() + 1792;
    }

    @Override
    public final int getEqOffset(int index) {
        return super.getEqOffset(index) + 1792;
    }
}
