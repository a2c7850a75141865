/*
 * When the old doubleTapFaderReset flag is true, sets doubleTapFaderAction to 4; otherwise leaves
 * the data alone.
 */
package blob.upgrade;

import blob.devson.DevsonObject;
import blob.upgrade2.UpgradeStep;

public final class DoubleTapFaderMigration implements UpgradeStep {
    @Override
    public final void apply(DevsonObject data) {
        if (data.getBoolean("doubleTapFaderReset", false)) {
            data.putInt(4, "doubleTapFaderAction");
        }
    }
}
