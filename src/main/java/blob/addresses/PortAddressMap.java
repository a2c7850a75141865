/*
 * Lays out a strip's offsets from baseOffset: base +32768, pan +32770, level +32772, then send
 * slots two apart from +32774.
 */
package blob.addresses;

import blob.mixer20.Bus;
import blob.effects.quad.EffectBase;
import blob.mixaddr.StripAddresses;

public final class PortAddressMap extends StripAddresses {

    public PortAddressMap(EffectBase effect, Bus bus, int offset) {
        super(effect, bus, offset);
    }

    @Override
    public final int getSendOffset(int groupId) {
        // Example: group 1 gives base + 32776.
        return groupId * 2 + (baseOffset + 32774);
    }

    @Override
    public final int getBaseOffset() {
        return baseOffset + 32768;
    }

    @Override
    public final int getLevelOffset(int groupId) {
        // The group id is ignored.
        return baseOffset + 32772;
    }

    @Override
    public final int getPanOffset() {
        return baseOffset + 32770;
    }
}
