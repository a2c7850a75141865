/*
 * Supplies three fixed type ids through the EffectBase overrides: 0x1001 standard, 0x1003
 * alternate and 0x1004 extended.
 */
package blob.avantis;

import blob.effect4.EffectBase;

public final class AhnetCommandIds extends EffectBase {

    @Override
    public final int getExtendedTypeId() {
        return 0x1004;
    }

    @Override
    public final int getAlternateTypeId() {
        return 0x1003;
    }

    @Override
    public final int getStandardTypeId() {
        return 0x1001;
    }
}
