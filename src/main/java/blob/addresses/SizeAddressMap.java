/*
 * Offsets for a global block from index2: base at 32768 + index2, pan further on by the host's
 * input count.
 */
package blob.addresses;

import blob.effects.quad.EffectBase;
import blob.mixaddr.GlobalAddresses;

public final class SizeAddressMap extends GlobalAddresses {

    public SizeAddressMap(EffectBase effect, int offset) {
        super(effect, offset);
    }

    @Override
    public final int getBaseOffset() {
        return index2 + 32768;
    }

    @Override
    public final int getPanOffset() {
        // Example: 16 inputs and index2 0 give 32784.
        return host.getInputCount() + 32768 + index2;
    }
}
