/*
 * Fixes the table geometry of the routing view as constants and builds its column list from the
 * EffectBase given to the constructor. Each numeric getter returns a fixed value, and getColumns
 * builds a new column array on each call from the module's buses.
 */
package blob.mixroute;

import blob.mixer20.Bus;
import blob.effects.quad.EffectBase;
import blob.routing.TableLayout;
import blob.routing.TableLayout.Column;

public final class RouteLayout extends TableLayout {

    @Override
    public final int getStride() {
        return 0x27;
    }

    @Override
    public final int getHeaderSize() {
        return 0x1c;
    }

    @Override
    public final int getItemSize() {
        return 0x1d;
    }

    @Override
    public final Column[] getColumns() {
        // source is the base-class field set through the constructor's super call, and it is cast
        // back to EffectBase here.
        EffectBase effect = (EffectBase) source;

        Bus bus = effect.inputBus;
        // The group, aux and sides columns share 25 and are separated by offsets. For example, 8
        // groups and 4 auxes give offsets 0, 16 and 20.
        Column[] list = {

            new Column(bus, 0, 8, 0),
            new Column(bus, 1, 9, 0),
            new Column(effect.mixBus, 0, 21, 0),
            new Column(effect.stereoMix, 0, 22, 0),
            new Column(effect.sendBus, 0, 23, 0),
            new Column(effect.stGroup, 0, 24, 0),
            new Column(effect.groupBus, 0, 25, 0),
            new Column(effect.auxBus, 0, 25, effect.groupBus.count * 2),
            new Column(effect.sides, 0, 25, effect.groupBus.count * 2 + effect.auxBus.count),
            new Column(effect.monitorBus, 0, 26, 0),
            new Column(effect.matrixBus, 0, 27, 0),
        };

        return list;
    }

    @Override
    public final int getRowCount() {
        return 0x10;
    }

    public RouteLayout(EffectBase module) {
        super(module);
    }

    @Override
    public final int getRowStart() {
        return 12;
    }

    @Override
    public final int getColumnStart() {
        return 17;
    }

    @Override
    public final int getEntryCount() {
        return 14;
    }

    @Override
    public final int getEntryStart() {
        return 13;
    }

    @Override
    public final int getTotalSize() {
        return 18;
    }

    @Override
    public final int getMaxLength() {
        return 15;
    }

    @Override
    public final int getFirstIndex() {
        // PatchBayModel.groupsAt compares the tab index against this value and against
        // getHeaderSize.
        return 45;
    }

    @Override
    public final int getLastIndex() {
        return 46;
    }

    @Override
    public final int getPadding() {
        return 20;
    }
}
