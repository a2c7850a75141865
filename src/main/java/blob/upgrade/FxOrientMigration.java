/*
 * Always sets fxOrient to 0, overwriting any value already stored.
 */
package blob.upgrade;

import blob.devson.DevsonObject;
import blob.upgrade2.UpgradeStep;

public final class FxOrientMigration implements UpgradeStep {
    @Override
    public final void apply(DevsonObject data) {
        data.putInt(0, "fxOrient");
    }
}
