/*
 * Copies rtaStyle, defaulting to 0, into a new rta object under style, replacing any existing rta
 * object.
 */
package blob.upgrade;

import blob.devson.DevsonObject;
import blob.upgrade2.UpgradeStep;

public final class RtaStyleMigration implements UpgradeStep {
    @Override
    public final void apply(DevsonObject data) {
        DevsonObject rta = new DevsonObject();
        rta.putInt(data.getInt(0, "rtaStyle"), "style");
        data.putObject(rta, "rta");
    }
}
