package blob.layouts2;

import blob.effects.quad.EffectBase;
import blob.mixer20.Bus;
import blob.text.CompactLayout;

public final class RowTable extends CompactLayout {
    @Override
    public final int rowCount() {
        return 8;
    }

    @Override
    public final int getSendOffset(int index) {
        // Eight slots per index. Index 2 gives getBaseOffset() + 0xB1 + 16.
        return (index << 3) + (getBaseOffset() + 0xB1);
    }

    public RowTable(EffectBase parent, Bus b2, int space) {
        super(parent, b2, space);
    }
}
