/*
 * Supplies three fixed type ids, 32769 standard, 32770 alternate and 32771 extended, to the effect
 * base.
 */
package blob.addresses;

import blob.dungeon.state.DungeonStateView;
import blob.effect4.EffectBase;

public final class ConstantIds extends EffectBase {
    public ConstantIds(DungeonStateView state) {
        super(state);
    }

    @Override
    public final int getExtendedTypeId() {
        return 32771;
    }

    @Override
    public final int getAlternateTypeId() {
        return 32770;
    }

    @Override
    public final int getStandardTypeId() {
        return 32769;
    }
}
