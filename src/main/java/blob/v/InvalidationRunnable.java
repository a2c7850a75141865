/*
 * Reads the ids of tables flagged as invalidated in the modification log and notifies each
 * registered observer. run holds the read lock from the database's closeLock while it reads. It
 * returns early if the tracker is not initialized, if no refresh is pending, or if a transaction
 * is already open. Otherwise it queries inside its own non-exclusive transaction. Read failures
 * turn into the set q.a, and observers are notified only when the resulting set is non-empty.
 */
package blob.v;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import blob.a3.Unit;
import blob.cache.q;
import blob.channel.w;
import blob.z.DatabaseConnection;
import blob.z.ResultStatement;
import blob.z.TextSource;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;

public final class InvalidationRunnable implements Runnable {
    public final ChangeTracker tracker;

    public InvalidationRunnable(ChangeTracker invalidationTracker) {
        tracker = invalidationTracker;
    }

    /**
     * Reads the ids of invalidated tables and, if there are any, runs the tracker's cleanup statement.
     */
    public final blob.c3.g queryInvalidatedTables() {
        ChangeTracker tracker = this.tracker;
        blob.c3.g invalidatedTableIds = new blob.c3.g<>();
        // Only rows with invalidated = 1 are read, and column 0 of each row is taken as an int id.
        Cursor cursor = tracker.database.query(new TextSource("SELECT * FROM room_table_modification_log WHERE invalidated = 1;"));
        try {
            while (cursor.moveToNext()) {
                invalidatedTableIds.add(cursor.getInt(0));
            }
            Unit unit = Unit.INSTANCE;
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                blob.cb0.a.a(cursor, e);
            }
        }
        cursor.close();
        // The ids are converted by blob.ap.e.b, and its result is both tested for emptiness and
        // returned.
        blob.c3.g invalidatedTableNames = blob.ap.e.b(invalidatedTableIds);
        if (!invalidatedTableNames.a.isEmpty()) {
            // The tracker's cleanup statement runs only when at least one table was invalidated;
            // with none, the result is returned untouched.
            if (this.tracker.cleanupStatement != null) {
                ResultStatement stmt = this.tracker.cleanupStatement;
                if (stmt != null) {
                    stmt.executeUpdateDelete();
                    return invalidatedTableNames;
                }
                w.n("Required value was null.");
                return null;
            }
            blob.a6.d.s("Required value was null.");
            return null;
        }
        return invalidatedTableNames;
    }

    @Override
    public final void run() {
        Set invalidatedTableIds;
        final Lock closeLock = this.tracker.database.closeLock.readLock();
        closeLock.lock();
        try {
            if (!this.tracker.ensureInitialized()) {
                return;
            }
            // compareAndSet clears the pending flag atomically, so for each time the flag is
            // raised only one concurrent run goes on to query.
            if (!this.tracker.pendingRefresh.compareAndSet(true, false)) {
                return;
            }
            // Reading inside a transaction that is already open is avoided; the method returns
            // without querying.
            if (this.tracker.database.getHelper().getDatabase().inTransaction()) {
                return;
            }
            final DatabaseConnection db = this.tracker.database.getHelper().getDatabase();
            // The query and the cleanup run in one transaction, which ends in the finally block
            // even when the query throws.
            db.beginTransactionNonExclusive();
            try {
                invalidatedTableIds = queryInvalidatedTables();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (IllegalStateException ex) {
            // nothing is reported as invalidated when the database cannot be read
            invalidatedTableIds = q.a;
        } catch (SQLiteException ex) {
            invalidatedTableIds = q.a;
        } finally {
            // The read lock is released on every path, including the early returns.
            closeLock.unlock();
        }
        if (!invalidatedTableIds.isEmpty()) {
            ChangeTracker tracker = this.tracker;
            // Observers are notified while the observers monitor is held, after the database lock
            // has been released.
            synchronized (tracker.observers) {
                for (final Map.Entry<ChangeTracker.Listener, ChangeTracker.ListenerEntry> entry : tracker.observers) {
                    entry.getValue().notifyInvalidated(invalidatedTableIds);
                }
                Unit unit = Unit.INSTANCE;
            }
        }
    }
}
