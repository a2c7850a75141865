/*
 * Supplies fixed integer answers to the layout queries of the base class, and computes a few of
 * them from an index, a bus and a file library lookup. The node and the effect given to the
 * constructor pass straight to the base class. DLiveOffsetAddressMap extends this class and shifts
 * several of these values.
 */
package blob.dlive2;

import blob.layout6.BaseLayout;
import blob.effects.quad.EffectBase;
import blob.filelibrary.FileLibrary;
import blob.mixer20.Bus;
import blob.dungeon.state.DungeonStateView;

public class DLiveAddressMap extends BaseLayout {
    @Override
    public final int getLeftPadding() {
        return 4237;
    }

    @Override
    public final int getRightPadding() {
        return 4257;
    }

    @Override
    public final int getTopPadding() {
        return 4258;
    }

    @Override
    public final int getBottomPadding() {
        return 4255;
    }

    @Override
    public final int getMinWidth() {
        return 4254;
    }

    @Override
    public final int getMinHeight() {
        return 4259;
    }

    @Override
    public final int getMaxWidth() {
        return 4256;
    }

    @Override
    public final int getMaxHeight() {
        return 4238;
    }

    /**
     * Adds the caller's offset and the library's per-index, per-bus offset to a fixed base. For
     * example, offset 2 with a library offset of 10 gives 4342 + 2 + 10 = 4354.
     */
    @Override
    public int measureItem(Bus bus, int index, int offset, FileLibrary library) {
        return 4342 + offset + library.getOffsetFor(index, bus);
    }

    @Override
    public final int getSpacing() {
        return 4459;
    }

    /**
     * Without a bus the result is a fixed base plus the index, so index 3 gives 4329. With a bus,
     * the base class's item offset decides.
     */
    @Override
    public int getItemSize(int index, Bus bus) {
        if (bus == null) {
            return 4326 + index;
        }
        return this.getItemOffset(index, bus);
    }

    @Override
    public final int getColumnWidth(int index) {
        return 4460 + index;
    }

    @Override
    public int getGridCount() {
        return 4261;
    }

    /**
     * This is not an override. DLiveOffsetAddressMap replaces it with its own constant.
     */
    public int getDelayOffset() {
        return 4440;
    }

    @Override
    public final int getDefaultSize() {
        return 4253;
    }

    public DLiveAddressMap(DungeonStateView node, EffectBase base) {
        super(node, base);
    }
}
