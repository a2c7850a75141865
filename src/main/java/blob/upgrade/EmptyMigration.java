/*
 * An upgrade step that leaves the settings data unchanged.
 */
package blob.upgrade;

import blob.devson.DevsonObject;
import blob.upgrade2.UpgradeStep;

public final class EmptyMigration implements UpgradeStep {
    @Override
    public final void apply(DevsonObject data) {
    }
}
