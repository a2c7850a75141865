/*
 * A DLiveAddressMap variant whose item measure is one higher and whose bus-less item size starts
 * one higher (4327 + index). It also has its own grid count and delay offset, and inherits every
 * other value.
 */
package blob.dlive2;

import blob.effects.quad.EffectBase;
import blob.filelibrary.FileLibrary;
import blob.mixer20.Bus;
import blob.dungeon.state.DungeonStateView;

public final class DLiveOffsetAddressMap extends DLiveAddressMap {
    @Override
    public final int measureItem(Bus bus, int index, int offset, FileLibrary library) {
        return 4342 + offset + 1 + library.getOffsetFor(index, bus);
    }

    @Override
    public final int getItemSize(int index, Bus bus) {
        if (bus == null) {
            return 4327 + index;
        }
        return this.getItemOffset(index, bus);
    }

    @Override
    public final int getGridCount() {
        return 4262;
    }

    @Override
    public final int getDelayOffset() {
        return 4457;
    }

    public DLiveOffsetAddressMap(DungeonStateView node, EffectBase base) {
        super(node, base);
    }

}
