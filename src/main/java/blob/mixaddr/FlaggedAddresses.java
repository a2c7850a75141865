/*
 * Uses the ExtendedAddresses mix-bus values as the only default, so every bus resolves with them
 * regardless of id. The inherited numeric offsets stay, and getEqOffset always returns 0 rather
 * than -1.
 */
package blob.mixaddr;

import blob.effects.quad.EffectBase;
import blob.mixer20.Bus;

import java.util.HashMap;

public class FlaggedAddresses extends ExtendedAddresses {

    @Override
    public String getLabel(int v) {
        HashMap overrides = new HashMap<>();
        overrides.put(null, 6856);
        return describe(resolveAddress(v, overrides));
    }

    @Override
    public String getAltLabel(int v) {
        HashMap overrides = new HashMap<>();
        overrides.put(null, 7256);
        return describe(resolveAddress(v, overrides));
    }

    @Override
    public String getNameLabel(int v) {
        HashMap overrides = new HashMap<>();
        overrides.put(null, 6456);
        return describe(resolveAddress(v, overrides));
    }

    @Override
    public String getShortLabel(int v) {
        HashMap overrides = new HashMap<>();
        overrides.put(null, 7656);
        return describe(resolveAddress(v, overrides));
    }

    /**
     * Final here, so ScribbleAddresses also returns 0.
     */
    @Override
    public final int getEqOffset(int param) {
        return 0;
    }

    public FlaggedAddresses(EffectBase host, Bus block, int blockOffset) {
        super(host, block, blockOffset);
    }
}
