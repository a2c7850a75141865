/*
 * A layout in which every size, padding, count and measurement is zero, except getLeftPadding,
 * which returns 4131. It keeps no state of its own and hands the canvas and effect to BaseLayout.
 */
package blob.ahnet2;

import blob.dungeon.state.DungeonStateView;
import blob.effects.quad.EffectBase;
import blob.filelibrary.FileLibrary;
import blob.layout6.BaseLayout;
import blob.mixer20.Bus;

public final class DefaultLayout extends BaseLayout {
    @Override
    public final int getBottomPadding() {
        return 0;
    }

    @Override
    public final int getColumnWidth(int i) {
        return 0;
    }

    @Override
    public final int getDefaultSize() {
        return 0;
    }

    @Override
    public final int getGridCount() {
        return 0;
    }

    @Override
    public final int getItemSize(int i, Bus bus) {
        return 0;
    }

    @Override
    public final int getLeftPadding() {
        return 4131;
    }

    @Override
    public final int getMaxHeight() {
        return 0;
    }

    @Override
    public final int getMaxWidth() {
        return 0;
    }

    @Override
    public final int getMinHeight() {
        return 0;
    }

    @Override
    public final int getMinWidth() {
        return 0;
    }

    @Override
    public final int getRightPadding() {
        return 0;
    }

    @Override
    public final int getSpacing() {
        return 0;
    }

    @Override
    public final int getTopPadding() {
        return 0;
    }

    /**
     * Returns 0 for any bus, indices and library, so no item takes space in this layout.
     */
    @Override
    public final int measureItem(Bus bus, int i, int i2, FileLibrary library) {
        return 0;
    }

    /**
     * Only forwards to BaseLayout; the overrides above ignore whatever it stores.
     */
    public DefaultLayout(DungeonStateView canvas, EffectBase effect) {
        super(canvas, effect);
    }
}
