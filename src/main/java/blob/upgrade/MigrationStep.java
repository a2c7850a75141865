/*
 * A marker interface that adds no members to SettingsHost.
 */
package blob.upgrade;

import blob.settings7.SettingsHost;

public interface MigrationStep extends SettingsHost {
}
