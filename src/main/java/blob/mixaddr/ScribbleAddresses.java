/*
 * FlaggedAddresses variant that applies label overrides only to buses whose id matches the host's
 * mix bus. Other buses get no override and resolve to the bare table position. It reports a count
 * address only for stereo blocks.
 */
package blob.mixaddr;

import blob.effects.quad.EffectBase;
import blob.mixer20.Bus;

import java.util.HashMap;

public final class ScribbleAddresses extends FlaggedAddresses {
    @Override
    public final String getLabel(int v) {
        HashMap overrides = new HashMap<>();
        overrides.put(this.host.mixBus.id, 6856);
        return describe(resolveAddress(v, overrides));
    }

    @Override
    public final String getAltLabel(int v) {
        HashMap overrides = new HashMap<>();
        overrides.put(this.host.mixBus.id, 7256);
        return describe(resolveAddress(v, overrides));
    }

    /**
     * A stereo block gives baseOffset + 8542, e.g. 8544 for baseOffset 2; a mono block yields -1.
     */
    @Override
    public final int getCountOffset() {
        if (this.block.stereo) {
            return this.baseOffset + 8542;
        }
        return -1;
    }

    @Override
    public final String getNameLabel(int v) {
        HashMap overrides = new HashMap<>();
        overrides.put(this.host.mixBus.id, 6456);
        return describe(resolveAddress(v, overrides));
    }

    @Override
    public final String getShortLabel(int v) {
        HashMap overrides = new HashMap<>();
        overrides.put(this.host.mixBus.id, 7656);
        return describe(resolveAddress(v, overrides));
    }

    public ScribbleAddresses(EffectBase host, Bus block, int blockOffset) {
        super(host, block, blockOffset);
    }
}
