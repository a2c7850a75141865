package blob.layouts2;

import blob.effects.quad.EffectBase;
import blob.mixaddr.AddressBindingBase;
import blob.mixaddr.ParamAddresses;
import blob.mixer20.Bus;
import java.util.HashMap;

public class GridTable extends AddressBindingBase {

    /**
     * Column bases for the primary bus, the secondary bus and the null key. The label getters add
     * fixed steps to these.
     */
    public int getColumnOffset(int unit) {
        HashMap map = new HashMap();
        map.put(null, 0x1AE0);
        map.put(host.matrixBus.id, 0x2DD0);
        map.put(host.groupBus.id, 0x16E0);
        return resolveAddress(unit, map);
    }

    @Override
    public final String getLabel(int unit) {
        ParamAddresses addresses = (ParamAddresses)bindings.get(host.findBusAt(unit).id);
        // The text kinds share one column and differ by a fixed step: name +0, label +0x400, alt
        // +0x800, short +0xC00.
        return addresses != null ? addresses.getLabel(unit) : getString(getColumnOffset(unit) + 0x400);
    }

    @Override
    public final int getSendOffset(int index) {
        // The stride per base is the group count. For example, baseOffset 2 with 4 groups gives
        // index + 0x2AE0 + 8.
        return index + 0x2AE0 + baseOffset * host.getGroupCount();
    }

    @Override
    public final String getAltLabel(int unit) {
        ParamAddresses addresses = (ParamAddresses)bindings.get(host.findBusAt(unit).id);
        return addresses != null ? addresses.getAltLabel(unit) : getString(getColumnOffset(unit) + 0x800);
    }

    @Override
    public final int getBaseOffset() {
        return baseOffset + 0x1500;
    }

    @Override
    public final int getCountOffset() {
        return baseOffset + 0x1540;
    }

    @Override
    public final int getLevelOffset(int unit) {

        // The stride per base here is the fx count instead of the group count.
        return 0x1640 + unit + baseOffset * host.getFxCount();
    }

    @Override
    public final String getNameLabel(int unit) {
        ParamAddresses addresses = (ParamAddresses)bindings.get(host.findBusAt(unit).id);
        return addresses != null ? addresses.getNameLabel(unit) : getString(getColumnOffset(unit));
    }

    @Override
    public final int getPanOffset() {
        return baseOffset + 0x1530;
    }

    @Override
    public final String getShortLabel(int unit) {

        ParamAddresses addresses = (ParamAddresses)bindings.get(host.findBusAt(unit).id);
        return addresses != null ? addresses.getShortLabel(unit) : getString(getColumnOffset(unit) + 0xC00);
    }

    @Override
    public final int getEqOffset(int ch) {
        // Each channel takes 16 slots. Channel 3 at baseOffset 0 gives 0x30 + 0x1510 = 0x1540.
        return (ch << 4) + baseOffset + 0x1510;
    }

    public GridTable(EffectBase fx, Bus b2, int space) {
        super(fx, b2, space);
    }
}
