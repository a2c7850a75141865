/*
 * Resolves channel text and parameter addresses from a group-bus start and a null-key start, with
 * offsets scaled by the host's input, fx and aux counts. Each text getter first delegates to a
 * ParamAddresses bound to the id of the bus at that index. Otherwise it reads at computeOffset
 * plus a stride in steps of 5376. CompactLayout and OffsetLayout extend it and rely on
 * computeOffset and getBaseOffset being overridable.
 */
package blob.text;

import blob.effects.quad.EffectBase;
import blob.mixaddr.AddressBindingBase;
import blob.mixaddr.ParamAddresses;
import blob.mixer20.Bus;

import java.util.HashMap;

public class ScaledLayout extends AddressBindingBase {
    public ScaledLayout(EffectBase host, Bus busSelector, int baseIndex) {
        super(host, busSelector, baseIndex);
    }

    public int computeOffset(int index) {
        HashMap<Integer, Integer> allocMap = new HashMap<>();
        allocMap.put(host.groupBus.id, 10816);
        allocMap.put(null, 16192);
        return resolveAddress(index, allocMap);
    }

    @Override
    public String getLabel(int index) {
        Integer id = host.findBusAt(index).id;
        ParamAddresses paramAddresses = (ParamAddresses) bindings.get(id);
        return paramAddresses != null ? paramAddresses.getLabel(index) : getString(computeOffset(index) + 5376);
    }

    @Override
    public int getSendOffset(int index) {
        // Example: index 2, 3 inputs and baseOffset 1 give 37696 + (2 + 3) = 37701, so each
        // baseOffset step moves by one address per input.
        return 37696 + (index + host.getInputCount() * baseOffset);
    }

    @Override
    public String getAltLabel(int index) {
        Integer id = host.findBusAt(index).id;
        ParamAddresses paramAddresses = (ParamAddresses) bindings.get(id);
        return paramAddresses != null ? paramAddresses.getAltLabel(index) : getString(computeOffset(index) + 10752);
    }

    @Override
    public int getBaseOffset() {
        return baseOffset + 9472;
    }

    @Override
    public int getCountOffset() {
        return baseOffset + 9856;
    }

    @Override
    public int getLevelOffset(int ch) {
        return 10432 + (host.getFxCount() * baseOffset) + ch;
    }

    @Override
    public String getNameLabel(int index) {
        Integer id = host.findBusAt(index).id;
        ParamAddresses paramAddresses = (ParamAddresses) bindings.get(id);
        return paramAddresses != null ? paramAddresses.getNameLabel(index) : getString(computeOffset(index));
    }

    @Override
    public int getPanOffset() {
        return baseOffset + 9760;
    }

    @Override
    public String getShortLabel(int index) {
        Integer id = host.findBusAt(index).id;
        ParamAddresses paramAddresses = (ParamAddresses) bindings.get(id);
        return paramAddresses != null ? paramAddresses.getShortLabel(index) : getString(computeOffset(index) + 16128);
    }

    @Override
    public int getEqOffset(int index) {
        // Eq entries sit aux-count apart after baseOffset + 9568, so 8 aux and index 2 give
        // baseOffset + 9584.
        return baseOffset + 9568 + host.getAuxCount() * index;
    }
}
