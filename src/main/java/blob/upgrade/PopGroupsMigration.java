/*
 * Enables spill in the given AppSettings when the old popgroups flag is true. A false or missing
 * flag leaves the current setting as it is, and the data itself is never changed.
 */
package blob.upgrade;

import blob.devson.DevsonObject;
import blob.upgrade2.UpgradeStep;
import org.dranevik.mixingstation.core.settings.global.AppSettings;

public final class PopGroupsMigration implements UpgradeStep {
    public final AppSettings appSettings;

    public PopGroupsMigration(AppSettings appSettings) {
        this.appSettings = appSettings;
    }

    @Override
    public final void apply(DevsonObject data) {
        if (data.getBoolean("popgroups", false)) {
            appSettings.spillSettings.enabledSetting = true;
        }
    }
}
