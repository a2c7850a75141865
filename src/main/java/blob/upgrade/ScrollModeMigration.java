/*
 * Sets scrollMode to 1 when invertScroll is true, and to 0 when it is false or missing.
 */
package blob.upgrade;

import blob.devson.DevsonObject;
import blob.upgrade2.UpgradeStep;

public final class ScrollModeMigration implements UpgradeStep {
    @Override
    public final void apply(DevsonObject data) {
        data.putInt(data.getBoolean("invertScroll", false) ? 1 : 0, "scrollMode");
    }
}
