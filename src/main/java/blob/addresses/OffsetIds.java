/*
 * Supplies a fixed offset of 32768 and per-strip offsets starting at 32771.
 */
package blob.addresses;

import blob.mixaddr.BaseAddresses;
import blob.dungeon.state.DungeonStateView;

public final class OffsetIds extends BaseAddresses {
    public OffsetIds(DungeonStateView state) {
        super(state);
    }

    @Override
    public final int getFixedOffset() {
        return 32768;
    }

    @Override
    public final int getStripOffset(int stripIndex) {
        // Example: strip 0 gives 32771 and strip 2 gives 32773.
        return stripIndex + 32771;
    }
}
