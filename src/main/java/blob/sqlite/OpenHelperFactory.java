/*
 * Builds a FrameworkDatabaseHelper from the configuration's context, name, callback,
 * no-backup-directory flag and allow-data-loss flag.
 */
package blob.sqlite;

public final class OpenHelperFactory implements blob.z.DatabaseHelper.Factory {
    @Override
    public final blob.z.DatabaseHelper create(blob.z.DatabaseHelper.Configuration2 configuration) {
        return new FrameworkDatabaseHelper(configuration.context, configuration.name, configuration.callback, configuration.useNoBackupDirectory, configuration.allowDataLoss);
    }
}
