/*
 * Supplies a fixed table layout to TableLayout; MixerDevice passes a new instance of it to its
 * base class. Every getter returns a constant and none reads the EffectBase, which the constructor
 * only forwards to the superclass.
 */
package blob.mixer2;

import blob.effects.quad.EffectBase;
import blob.routing.TableLayout;

public final class MixerSettings extends TableLayout {
    @Override
    public final int getStride() {
        return -1;
    }

    @Override
    public final int getHeaderSize() {
        return -1;
    }

    @Override
    public final int getItemSize() {
        return 0;
    }

    @Override
    public final TableLayout.Column[] getColumns() {
        // Returns a new zero-length array on each call, so any loop over the columns runs zero
        // times.
        return new TableLayout.Column[0];
    }

    @Override
    public final int getRowCount() {
        return 12;
    }

    @Override
    public final int getRowStart() {
        return 8;
    }

    @Override
    public final int getColumnStart() {
        return 13;
    }

    @Override
    public final int getEntryCount() {
        return 10;
    }

    @Override
    public final int getEntryStart() {
        return 9;
    }

    @Override
    public final int getTotalSize() {
        return 14;
    }

    @Override
    public final int getMaxLength() {
        return 11;
    }

    @Override
    public final int getPadding() {
        return 16;
    }

    public MixerSettings(EffectBase effectBase) {
        super(effectBase);
    }
}
