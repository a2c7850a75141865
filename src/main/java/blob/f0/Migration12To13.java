/*
 * Runs two UPDATE statements directly on the SQLite handle. Each one touches only workspec rows
 * whose column is NULL, so rows that already have a value are left alone and running it again
 * changes nothing.
 */
package blob.f0;

import android.database.sqlite.SQLiteDatabase;

import blob.sqlite.DatabaseWrapper;
import blob.paint2.Painter;

// Database migration from version 12 to 13 - sets default values for required_network_type and content_uri_triggers columns
public final class Migration12To13 extends Painter {
    public static final Migration12To13 MIGRATION_12_13 = new Migration12To13(12, 13);

    @Override
    public final void apply(DatabaseWrapper db) {
        SQLiteDatabase database = db.db;

        database.execSQL("UPDATE workspec SET required_network_type = 0 WHERE required_network_type IS NULL ");
        database.execSQL("UPDATE workspec SET content_uri_triggers = x'' WHERE content_uri_triggers is NULL");
    }

    public Migration12To13(int currentVersion, int targetVersion) {
        super(currentVersion, targetVersion);
    }
}
