/*
 * BlockAddresses variant whose four label methods give the host's mix bus its own override and
 * every other bus a lower default; each mix-bus value is 1600 above its default. EQ has two slots:
 * param 0, and everything else.
 */
package blob.mixaddr;

import blob.effects.quad.EffectBase;
import blob.mixer20.Bus;

import java.util.HashMap;

public class ExtendedAddresses extends BlockAddresses {
    @Override
    public String getLabel(int v) {
        HashMap overrides = new HashMap<>();
        overrides.put(null, 5256);
        overrides.put(this.host.mixBus.id, 6856);
        return describe(resolveAddress(v, overrides));
    }

    @Override
    public String getAltLabel(int v) {
        HashMap overrides = new HashMap<>();
        overrides.put(null, 5656);
        overrides.put(this.host.mixBus.id, 7256);
        return describe(resolveAddress(v, overrides));
    }

    @Override
    public String getNameLabel(int v) {
        HashMap overrides = new HashMap<>();
        overrides.put(null, 4856);
        overrides.put(this.host.mixBus.id, 6456);
        return describe(resolveAddress(v, overrides));
    }

    @Override
    public String getShortLabel(int v) {
        HashMap overrides = new HashMap<>();
        overrides.put(null, 6056);
        overrides.put(this.host.mixBus.id, 7656);
        return describe(resolveAddress(v, overrides));
    }

    @Override
    public int getEqOffset(int param) {
        int baseAddr = this.baseOffset;
        if (param == 0) {
            return baseAddr + 4796;
        }
        return baseAddr + 4816;
    }

    public ExtendedAddresses(EffectBase host, Bus block, int blockOffset) {
        super(host, block);
        // The two-argument super call starts baseOffset at 0, so it is set here afterwards;
        // resolveAddress and every offset read it.
        this.baseOffset = blockOffset;
    }
}
