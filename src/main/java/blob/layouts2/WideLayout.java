/*
 * A TableLayout with its own base map and every numeric offset moved 2048 further. The inherited
 * label getters call computeOffset virtually, so they read from this map.
 */
package blob.layouts2;

import blob.effects.quad.EffectBase;
import blob.mixer6.MixerModel;
import blob.mixer20.Bus;
import java.util.HashMap;

public final class WideLayout extends TableLayout {
    public WideLayout(EffectBase effect, Bus bus, int offset) {
        super(effect, bus, offset);
    }

    @Override
    public final int computeOffset(int index) {
        HashMap<Integer, Integer> hashMap = new HashMap();
        hashMap.put(null, 26368);
        MixerModel model = this.host;
        // With a computed matrix offset of 64194, the inherited label lookup reads at 64194 + 8192
        // = 72386.
        hashMap.put(model.matrixBus.id, 64194);
        hashMap.put(model.groupBus.id, 18176);
        return resolveAddress(index, hashMap);
    }

    @Override
    public final int getSendOffset(int index) {
        // For example index 0 and baseOffset 0 give 57088 + 2048 = 59136.
        return super.getSendOffset(index) + 2048;
    }

    @Override
    public final int getBaseOffset() {
        return super.getBaseOffset() + 2048;
    }

    @Override
    public final int getCountOffset() {
        return super.getCountOffset() + 2048;
    }

    @Override
    public final int getLevelOffset(int index) {
        return super.getLevelOffset(index) + 2048;
    }

    @Override
    public final int getPanOffset() {
        return super.getPanOffset() + 2048;
    }

    @Override
    public final int getEqOffset(int index) {
        return super.getEqOffset(index) + 2048;
    }
}
