package blob.layouts2;

import blob.effects.quad.EffectBase;
import blob.mixaddr.ParamAddresses;
import blob.mixer20.Bus;
import blob.text.DynamicLayout;
import java.util.HashMap;

/**
 * Each label getter first looks for a binding registered for the bus found at the index. It falls
 * back to a supplier only when that bus has no binding.
 */
public class PageTable extends DynamicLayout {
    @Override
    public int computeOffset(int base) {
        HashMap targets = new HashMap();
        targets.put(host.matrixBus.id, 0x6280);
        // The null-keyed entry is added only on model 5. Other models resolve from the primary bus
        // entry alone.
        if (block.mode == 5) targets.put(null, 0x2280);
        return resolveAddress(base, targets);
    }

    @Override
    public String getLabel(int index) {
        ParamAddresses bd = (ParamAddresses)bindings.get(host.findBusAt(index).id);
        return bd != null? bd.getLabel(index) : (String) new TableSupplier(this, index, 0).get();
    }

    @Override
    public int getSendOffset(int index) {
        // This is the base offset from DynamicLayout shifted by a fixed amount. Subclasses add
        // their own shifts on top of it.
        return super.getSendOffset(index) + 0x2630;
    }

    @Override
    public String getAltLabel(int index) {
        ParamAddresses bd = (ParamAddresses)bindings.get(host.findBusAt(index).id);
        return bd != null? bd.getAltLabel(index) : (String) new IndexedSupplier(index, 0, this).get();
    }

    @Override
    public int getBaseOffset() {
        return baseOffset + 0x2000;
    }

    @Override
    public int getCountOffset() {
        // The count offset does not follow the 0x2000 base shift. With baseOffset 0x10, model 5
        // gives 0x2110 and other models give 0xB1D2.
        return block.mode == 5? baseOffset + 0x2100 : baseOffset + 0xB1C2;
    }

    @Override
    public int getLevelOffset(int unit) {
        int lt = super.getLevelOffset(unit);
        return lt + 0x2210;
    }

    @Override
    public String getNameLabel(int unit) {
        ParamAddresses b = (ParamAddresses)bindings.get(host.findBusAt(unit).id);
        return b != null? b.getNameLabel(unit) : (String) new OwnerSupplier(this, unit).get();
    }

    @Override
    public String getShortLabel(int unit) {
        ParamAddresses b = (ParamAddresses)bindings.get(host.findBusAt(unit).id);
        return b != null? b.getShortLabel(unit) : (String) new OwnerOffsetSupplier(this, unit).get();
    }

    @Override
    public int getEqOffset(int index) {
        int x = super.getEqOffset(index);
        return x + 0x3D0;
    }

    public PageTable(EffectBase fx, Bus b, int space) {
        super(fx, b, space);
    }
}
