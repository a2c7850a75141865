/*
 * BlockAddresses variant for strips with no labels or EQ and a count of -1. Base, pan, level and
 * send addresses sit a few steps from baseOffset + 4096, with sends two apart.
 */
package blob.mixaddr;

import blob.effects.quad.EffectBase;
import blob.mixer20.Bus;

public class StripAddresses extends BlockAddresses {
    @Override
    public final String getLabel(int v) {
        return null;
    }

    @Override
    public int getSendOffset(int index) {
        return (index * 2) + this.baseOffset + 4102;
    }

    @Override
    public final String getAltLabel(int v) {
        return null;
    }

    @Override
    public int getBaseOffset() {
        return this.baseOffset + 4096;
    }

    @Override
    public final int getCountOffset() {
        return -1;
    }

    @Override
    public int getLevelOffset(int i) {
        return this.baseOffset + 4100;
    }

    @Override
    public final String getNameLabel(int v) {
        return null;
    }

    @Override
    public int getPanOffset() {
        return this.baseOffset + 4098;
    }

    @Override
    public final String getShortLabel(int v) {
        return null;
    }

    @Override
    public final int getEqOffset(int param) {
        return -1;
    }

    public StripAddresses(EffectBase host, Bus block, int blockOffset) {
        super(host, block, blockOffset);
        // Replaces the offset from super with blockOffset % 2, so non-negative inputs give 0 or 1.
        // For example, blockOffset 5 gives 1, and send index 2 then maps to 4 + 1 + 4102 = 4107.
        this.baseOffset = blockOffset % 2;
    }
}
