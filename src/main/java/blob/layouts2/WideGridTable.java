package blob.layouts2;

import blob.effects.quad.EffectBase;
import blob.mixer20.Bus;
import java.util.HashMap;

public final class WideGridTable extends GridTable {
    /**
     * Same as GridTable except that the primary bus column starts at 0x2E00 instead of 0x2DD0.
     */
    public final int getColumnOffset(int str) {
        HashMap map = new HashMap();
        map.put(null, 0x1AE0);
        map.put(host.matrixBus.id, 0x2E00);
        map.put(host.groupBus.id, 0x16E0);
        return resolveAddress(str, map);
    }

    public WideGridTable(EffectBase fx, Bus b2, int space) {
        super(fx, b2, space);
    }
}
