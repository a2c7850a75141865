/*
 * Resolves text and parameter addresses for indexed channels, but its address map and several
 * offsets depend on block.mode, and only modes 5 and 6 get their own values. Each text getter
 * builds a Supplier for the fallback read first and calls it only when no ParamAddresses is bound
 * to the bus at that index. The name and alt suppliers are DirectReader and OffsetReader from this
 * package, which read at computeOffset plus 0 and plus 6272.
 */
package blob.text;

import blob.effects.quad.EffectBase;
import blob.util2.Supplier;
import blob.mixaddr.AddressBindingBase;
import blob.mixaddr.ParamAddresses;
import blob.layouts2.IndexedSupplier;
import blob.layouts2.TableSupplier;
import blob.mixer20.Bus;

import java.util.HashMap;

public class DynamicLayout extends AddressBindingBase {

    public DynamicLayout(EffectBase host, Bus busSelector, int baseIndex) {
        super(host, busSelector, baseIndex);
    }

    public int computeOffset(int index) {
        HashMap<Integer, Integer> allocMap = new HashMap<>();
        // In mode 5 the map has a null-key entry and a matrix entry. Any other mode has only the
        // matrix entry, whose start moves down 14 per output: 4 outputs give 21120 - 56 = 21064.
        if (block.mode == 5) {
            allocMap.put(null, 7792);
            allocMap.put(host.matrixBus.id, 20336);
        } else {
            allocMap.put(host.matrixBus.id, 21120 - (host.getOutputCount() * 14));
        }
        return resolveAddress(index, allocMap);
    }

    @Override
    public String getLabel(int index) {
        Supplier labelReader = new TableSupplier(this, index, 1);

        Integer id = host.findBusAt(index).id;
        ParamAddresses paramAddresses = (ParamAddresses) bindings.get(id);
        return paramAddresses != null ? paramAddresses.getLabel(index) : (String) labelReader.get();
    }

    @Override
    public int getSendOffset(int index) {
        return 33104 + host.getOutputCount() * index + baseOffset;
    }

    @Override
    public String getAltLabel(int index) {
        Supplier sup = new OffsetReader(this, index);

        Integer id = host.findBusAt(index).id;
        ParamAddresses paramAddresses = (ParamAddresses) bindings.get(id);
        return paramAddresses != null ? paramAddresses.getAltLabel(index) : (String) sup.get();
    }

    @Override
    public int getBaseOffset() {
        return baseOffset + 7232;
    }

    @Override
    public int getCountOffset() {
        if (block.mode == 5) {
            return baseOffset + 7456;
        } else if (block.mode == 6) {
            return baseOffset + 34866;
        }
        // Modes other than 5 and 6 give 0.
        return 0;
    }

    @Override
    public int getLevelOffset(int ch) {
        return 32880 + host.getFxCount() * baseOffset + ch;
    }

    @Override
    public String getNameLabel(int index) {
        Supplier sup = new DirectReader(this, index);

        Integer id = host.findBusAt(index).id;
        ParamAddresses paramAddresses = (ParamAddresses) bindings.get(id);
        return paramAddresses != null ? paramAddresses.getNameLabel(index) : (String) sup.get();
    }

    @Override
    public int getPanOffset() {
        // Pan follows the base block by one address per output. It goes through getBaseOffset, so
        // a subclass that shifts the base also shifts pan.
        return getBaseOffset() + host.getOutputCount();
    }

    @Override
    public String getShortLabel(int index) {
        Supplier sup = new IndexedSupplier(index, 2, this);

        Integer id = host.findBusAt(index).id;
        ParamAddresses paramAddresses = (ParamAddresses) bindings.get(id);
        return paramAddresses != null ? paramAddresses.getShortLabel(index) : (String) sup.get();
    }

    @Override
    public int getEqOffset(int index) {
        if (block.mode == 5) {
            return baseOffset + 7344 + (host.getOutputCount() * index);
        }
        return 0;
    }
}
