/*
 * Resolves parameter addresses and labels for a host bus, mostly as baseOffset plus fixed
 * constants. Each label getter first asks the ParamAddresses bound to the bus family found at that
 * parameter index. Only when none is bound does it compute an address through computeOffset and
 * read the string stored there. computeOffset builds a table of base addresses for each family and
 * passes it to resolveAddress.
 */
package blob.text;

import blob.mixer20.Bus;
import blob.effects.quad.EffectBase;
import blob.mixaddr.AddressBindingBase;
import blob.mixaddr.ParamAddresses;
import java.util.HashMap;

public final class LocalizedStrings extends AddressBindingBase {

    public LocalizedStrings(EffectBase effect, Bus host, int busBase) {
        super(effect, host, busBase);
    }

    // Base address per bus family; the null key holds the default layout.
    public final int computeOffset(int paramIndex) {
        // The table is rebuilt on every call, so the matrix and group bus ids are read from host
        // each time.
        HashMap<Integer, Integer> localeOffsetByFamily = new HashMap<>();
        localeOffsetByFamily.put(null, 0x18E0);
        localeOffsetByFamily.put(host.matrixBus.id, 0x2960);
        localeOffsetByFamily.put(host.groupBus.id, 0x1560);
        return resolveAddress(paramIndex, localeOffsetByFamily);
    }

    @Override
    public final int getSendOffset(int sendIndex) {
        // With 4 inputs, baseOffset 0x10 and sendIndex 2, the result is 0x40 + 0x26E0 + 2 =
        // 0x2722.
        return host.getInputCount() * baseOffset + 0x26E0 + sendIndex;
    }

    @Override
    public final String getShortLabel(int paramIndex) {
        Integer family = host.findBusAt(paramIndex).id;
        ParamAddresses addr = (ParamAddresses) bindings.get(family);
        if(addr != null) return addr.getShortLabel(paramIndex);
        // The fallback labels sit 0x380 apart from the computed base: name at +0, label at +0x380,
        // alt at +0x700 and short at +0xA80.
        return getString(computeOffset(paramIndex) + 0xA80);
    }

    @Override
	public final String getAltLabel(int paramIndex) {
        Integer family = host.findBusAt(paramIndex).id;
        ParamAddresses addr = (ParamAddresses) bindings.get(family);
        if(addr != null) return addr.getAltLabel(paramIndex);
        return getString(computeOffset(paramIndex) + 0x700);
    }

    @Override
    public final String getNameLabel(int paramIndex) {
        Integer family = host.findBusAt(paramIndex).id;
        ParamAddresses addr = (ParamAddresses) bindings.get(family);
        if(addr != null) return addr.getNameLabel(paramIndex);
        return getString(computeOffset(paramIndex));
    }

    @Override
    public final String getLabel(int paramIndex) {
        Integer family = host.findBusAt(paramIndex).id;
        ParamAddresses addr = (ParamAddresses) bindings.get(family);
        if(addr != null) return addr.getLabel(paramIndex);
        return getString(computeOffset(paramIndex) + 0x380);
    }

    @Override
    public final int getLevelOffset(int fxSlot) {
        return host.getOutputCount() * baseOffset + 0x1520 + fxSlot;
    }

    @Override
    public final int getEqOffset(int paramIndex) {
        // Each parameter takes 16 addresses, so paramIndex 1 gives baseOffset + 0x14A0.
        return baseOffset + 0x1490 + paramIndex * 16;
    }

    @Override
    public final int getPanOffset() {
        return baseOffset + 0x14B0;
    }

    @Override
    public final int getCountOffset() {
        return baseOffset + 0x14C0;
    }

    @Override
    public final int getBaseOffset() {
        return baseOffset + 0x1480;
    }
}
