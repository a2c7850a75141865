/*
 * A CompactLayout whose mode changes the row count and the send and level offsets. Mode 1 fixes
 * the rows at 8. Mode 0 keeps the parent's send and level offsets, moved by 256 and 1. Every other
 * mode spaces sends itself and moves levels by 16.
 */
package blob.layouts2;

import blob.effects.quad.EffectBase;
import blob.mixer20.Bus;
import blob.text.CompactLayout;

public final class ModeLayout extends CompactLayout {

    public final int mode;

    public ModeLayout(EffectBase effect, Bus bus, int offset, int mode) {
        super(effect, bus, offset);
        this.mode = mode;
    }

    @Override
    public int rowCount() {
        switch (mode) {
            case 1:
                return 8;
            default:
                return super.rowCount();
        }
    }

    @Override
    public final int getSendOffset(int index) {
        switch (mode) {
            case 0:
                return super.getSendOffset(index) + 256;
            default:
                // Sends are 8 apart starting 48 past the base, so index 2 lands at base + 64.
                return getBaseOffset() + 48 + (index * 8);
        }
    }

    @Override
    public final int getLevelOffset(int index) {
        switch (mode) {
            case 0:
                return super.getLevelOffset(index) + 1;
            default:
                return super.getLevelOffset(index) + 16;
        }
    }
}
