/*
 * Maps indexes to addresses in a shared address space, reading channel text from it and computing
 * per-bus parameter addresses from fixed start values plus baseOffset. Every text getter first
 * looks in the bindings map for a ParamAddresses bound to the id of the bus at that index and
 * delegates to it. Only when none is bound does it read a string at computeOffset(index) plus a
 * fixed stride. Subclasses change the address map and shift the offsets, and the lookup order
 * stays the same.
 */
package blob.text;

import blob.effects.quad.EffectBase;
import blob.mixaddr.AddressBindingBase;
import blob.mixaddr.ParamAddresses;

import java.util.HashMap;

public class BaseLayout extends AddressBindingBase {

    public BaseLayout(EffectBase host, int baseIndex) {
        // The host's fxReturnBus serves as the bus selector passed to the base class.
        super(host, host.fxReturnBus, baseIndex);
    }

    public int computeOffset(int index) {
        // A new map is built on each call, keyed by bus id with the null key as one entry, and
        // resolveAddress chooses the start address from it.
        HashMap<Integer, Integer> allocMap = new HashMap<>();
        allocMap.put(null, 8128);
        allocMap.put(host.matrixBus.id, 16328);
        allocMap.put(host.groupBus.id, 6336);
        return resolveAddress(index, allocMap);
    }

    @Override
    public String getLabel(int index) {
        Integer id = host.findBusAt(index).id;
        ParamAddresses paramAddresses = (ParamAddresses) bindings.get(id);
        // The four text fields sit 1792 apart: name at +0, label at +1792, alt at +3584 and short
        // at +5376.
        return paramAddresses != null ? paramAddresses.getLabel(index) : getString(computeOffset(index) + 1792);
    }

    @Override
    public int getSendOffset(int index) {
        // Example: index 2, 3 inputs and baseOffset 1 give 15296 + (2 + 3) = 15301.
        return 15296 + (index + host.getInputCount() * baseOffset);
    }

    @Override
    public String getAltLabel(int index) {
        Integer id = host.findBusAt(index).id;
        ParamAddresses paramAddresses = (ParamAddresses) bindings.get(id);
        return paramAddresses != null ? paramAddresses.getAltLabel(index) : getString(computeOffset(index) + 3584);
    }

    @Override
    public int getBaseOffset() {
        return baseOffset + 5888;
    }

    @Override
    public int getCountOffset() {
        return baseOffset + 6016;
    }

    @Override
    public int getLevelOffset(int ch) {
        return 6208 + host.getFxCount() * baseOffset + ch;
    }

    @Override
    public String getNameLabel(int index) {
        Integer id = host.findBusAt(index).id;
        ParamAddresses paramAddresses = (ParamAddresses) bindings.get(id);
        return paramAddresses != null ? paramAddresses.getNameLabel(index) : getString(computeOffset(index));
    }

    @Override
    public int getPanOffset() {
        return baseOffset + 5984;
    }

    @Override
    public String getShortLabel(int index) {
        Integer id = host.findBusAt(index).id;
        ParamAddresses paramAddresses = (ParamAddresses) bindings.get(id);
        return paramAddresses != null ? paramAddresses.getShortLabel(index) : getString(computeOffset(index) + 5376);
    }

    @Override
    public int getEqOffset(int index) {
        return baseOffset + 5920 + 32 * index;
    }
}
