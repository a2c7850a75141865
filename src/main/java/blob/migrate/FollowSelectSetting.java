/*
 * Upgrade step that copies the boolean stored under this step's key into both followChSelect and
 * followViewSelect, reading false by default.
 */
package blob.migrate;

import blob.devson.DevsonObject;
import blob.upgrade2.UpgradeStep;

public final class FollowSelectSetting extends UpgradeStep.KeyedUpgrade
{
    @Override
    public void apply(final DevsonObject data)
    {
        // The old flag drives both follow-selection settings
        data.putBoolean("followChSelect", data.getBoolean(key, false));
        data.putBoolean("followViewSelect", data.getBoolean(key, false));
    }

    public FollowSelectSetting(final String key)
    {
        super(key);
    }
}
