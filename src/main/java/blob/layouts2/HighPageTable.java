package blob.layouts2;

import blob.effects.quad.EffectBase;
import blob.mixer20.Bus;
import java.util.HashMap;

public final class HighPageTable extends ExtendedPageTable {
    @Override
    public final int computeOffset(int base) {
        // Only bus id 5 on model 5 takes the single null-keyed entry. Every other case falls
        // through to ExtendedPageTable.
        if (block.mode == 5 && host.findBusAt(base).id == 5) {
            HashMap map = new HashMap();
            map.put(null, 0xB6E2);
            return resolveAddress(base, map);
        }
        return super.computeOffset(base);
    }

    @Override
    public final int getCountOffset() {
        // Does not call super, so neither ExtendedPageTable's 0x400 nor PageTable's model switch
        // applies.
        if (block.mode == 5) return baseOffset + 0x2500;
        return baseOffset + 0xB662;
    }

    public HighPageTable(EffectBase fx, Bus b2, int space) {
        super(fx, b2, space);
    }
}
