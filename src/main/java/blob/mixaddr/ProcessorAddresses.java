/*
 * BlockAddresses variant with no labels: every label lookup returns null and getEqOffset returns
 * -1, so only the inherited base, count, level, pan and send offsets give addresses.
 */
package blob.mixaddr;

import blob.effects.quad.EffectBase;
import blob.mixer20.Bus;

public final class ProcessorAddresses extends BlockAddresses {

    @Override
    public final String getLabel(int v) {
        return null;
    }

    @Override
    public final String getAltLabel(int v) {
        return null;
    }

    @Override
    public final String getNameLabel(int v) {
        return null;
    }

    @Override
    public final String getShortLabel(int v) {
        return null;
    }

    @Override
    public final int getEqOffset(int param) {
        return -1;
    }

    public ProcessorAddresses(EffectBase host, Bus block, int blockOffset) {
        super(host, block, blockOffset);
    }
}
