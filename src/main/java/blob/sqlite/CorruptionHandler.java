/*
 * Handles a corrupt database by deleting its files. First it makes sure the shared holder wraps
 * the database that was reported. A closed connection is deleted by its path straight away. An
 * open one has its attached databases listed, then is closed with errors ignored, and finally
 * every listed file is deleted, or the main file when no list could be read.
 */
package blob.sqlite;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Pair;

import blob.z.DatabaseHelper;

import java.io.IOException;
import java.util.List;

public final class CorruptionHandler implements DatabaseErrorHandler {

    public final DatabaseHelper.Callback owner;
    public final FrameworkDatabaseHelper.ConnectionHolder holder;

    public CorruptionHandler(DatabaseHelper.Callback owner, FrameworkDatabaseHelper.ConnectionHolder asyncConnection) {
        this.owner = owner;
        this.holder = asyncConnection;
    }

    @Override
    public final void onCorruption(SQLiteDatabase dbObj) {
        // Each getClass call here serves only as a null check that throws NullPointerException.
        this.owner.getClass();
        int openerState = FrameworkDatabaseHelper.DatabaseOpener.STATE;
        dbObj.getClass();
        DatabaseWrapper existingWrapper = this.holder.wrapper;
        // Replaces the held wrapper when it is missing or wraps another database, so the closing
        // below always acts on the corrupt one.
        if (existingWrapper == null || !existingWrapper.database.equals(dbObj)) {
            DatabaseWrapper newWrapper = new DatabaseWrapper(dbObj);
            this.holder.wrapper = newWrapper;
            existingWrapper = newWrapper;
        }
        SQLiteDatabase connection = existingWrapper.database;
        // A closed connection cannot list attached databases, so only its own file is deleted.
        if (!connection.isOpen()) {
            String path = connection.getPath();
            if (path != null) {
                DatabaseHelper.Callback.deleteDatabase(path);
                return;
            }
            return;
        }
        List<Pair<String, String>> attachedDbs = null;
        try {
            // The list is read before closing because it needs an open connection; on failure
            // attachedDbs stays null, and the finally block falls back to the main path.
            try {
                attachedDbs = connection.getAttachedDbs();
            } catch (SQLiteException e2) {
            }
            try {
                existingWrapper.close();
            } catch (IOException e) {
            }
        } finally {
            // Delete every attached database file, or the main file when none could be listed
            if (attachedDbs != null) {
                for (Pair<String, String> p : attachedDbs) {
                    String second = p.second;
                    second.getClass();
                    DatabaseHelper.Callback.deleteDatabase(second);
                }
            } else {
                String filename = connection.getPath();
                if (filename != null) {
                    DatabaseHelper.Callback.deleteDatabase(filename);
                }
            }
        }
    }
}
