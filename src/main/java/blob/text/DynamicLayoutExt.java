/*
 * Shifts DynamicLayout 896 addresses higher: the start values in the address map and the send,
 * base, level and eq offsets. Pan moves too, because the inherited getPanOffset calls the
 * overridden getBaseOffset. Count offsets get their own constants per mode.
 */
package blob.text;

import blob.effects.quad.EffectBase;
import blob.mixer20.Bus;

import java.util.HashMap;

public final class DynamicLayoutExt extends DynamicLayout {

    public DynamicLayoutExt(EffectBase host, Bus busSelector, int baseIndex) {
        super(host, busSelector, baseIndex);
    }

    @Override
    public final int computeOffset(int index) {
        HashMap<Integer, Integer> allocMap = new HashMap<>();
        if (block.mode == 5) {
            allocMap.put(null, 8688);
            allocMap.put(host.matrixBus.id, 21232);
        } else {
            allocMap.put(host.matrixBus.id, 22016 - (host.getOutputCount() * 14));
        }
        return resolveAddress(index, allocMap);
    }

    @Override
    public final int getSendOffset(int index) {
        return super.getSendOffset(index) + 896;
    }

    @Override
    public final int getBaseOffset() {
        return super.getBaseOffset() + 896;
    }

    @Override
    public final int getCountOffset() {
        if (block.mode == 5) {
            return baseOffset + 8352;
        } else if (block.mode == 6) {
            return baseOffset + 35842;
        }
        return 0;
    }

    @Override
    public final int getLevelOffset(int ch) {
        return super.getLevelOffset(ch) + 896;
    }

    @Override
    public final int getEqOffset(int index) {
        // Outside mode 5 the parent returns 0, so this gives 896.
        return super.getEqOffset(index) + 896;
    }
}
