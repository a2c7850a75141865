/*
 * Layout whose overrides report zero for every padding, size bound, spacing, count and
 * measurement. The arguments are never read, so the result does not depend on which bus, index or
 * library is passed. Any code sizing items from this layout gets zero for each item.
 */
package blob.addresses;

import blob.mixer20.Bus;
import blob.effects.quad.EffectBase;
import blob.filelibrary.FileLibrary;
import blob.layout6.BaseLayout;
import blob.dungeon.state.DungeonStateView;

public final class ZeroDefaults extends BaseLayout {
    public ZeroDefaults(DungeonStateView state, EffectBase effect) {
        super(state, effect);
    }

    @Override
    public final int getLeftPadding() {
        return 0;
    }

    @Override
    public final int getRightPadding() {
        return 0;
    }

    @Override
    public final int getTopPadding() {
        return 0;
    }

    @Override
    public final int getBottomPadding() {
        return 0;
    }

    @Override
    public final int getMinWidth() {
        return 0;
    }

    @Override
    public final int getMinHeight() {
        return 0;
    }

    @Override
    public final int getMaxWidth() {
        // A maximum of zero is returned like the minimums, so the bounds give no range.
        return 0;
    }

    @Override
    public final int getMaxHeight() {
        return 0;
    }

    /**
     * Returns 0 without touching the bus, the two indices or the library.
     */
    @Override
    public final int measureItem(Bus bus, int first, int second, FileLibrary library) {
        return 0;
    }

    @Override
    public final int getSpacing() {
        return 0;
    }

    @Override
    public final int getItemSize(int index, Bus bus) {
        // Every index and bus gives 0, as getColumnWidth does for every column.
        return 0;
    }

    @Override
    public final int getColumnWidth(int index) {
        return 0;
    }

    @Override
    public final int getGridCount() {
        return 0;
    }

    @Override
    public final int getDefaultSize() {
        return 0;
    }
}
