/*
 * Returns fixed palette and default ids, and colorId adds 32774 to its index, so colorId(2)
 * returns 32776; i is not range-checked.
 */
package blob.constants;

import blob.params.ColorIdMap;

public final class ColorEnums extends ColorIdMap {
    @Override
    public final int paletteId() {
        return 32771;
    }

    @Override
    public final int defaultId() {
        return 32768;
    }

    @Override
    public final int colorId(int i) {
        return i + 32774;
    }
}
