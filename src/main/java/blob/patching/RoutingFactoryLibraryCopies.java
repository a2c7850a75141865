package blob.patching;

/*
 * Code that the shrinker had merged into RoutingFactory and that nothing of the app calls: a
 * library copy (the transport-context query of Google's datatransport event store, the one method
 * of its cursor reader interface) whose cursor helper type stands in no file. It stays out of the
 * build (README).
 */

import android.database.sqlite.SQLiteDatabase;
import blob.cursor.CursorHelper;
import blob.channel11.EqDefaults;
import java.util.List;

final class RoutingFactoryLibraryCopies {
    @Override
    public Object apply(Object object) {
        SQLiteDatabase sQLiteDatabase = (SQLiteDatabase)object;
        // Lists each transport context referenced by at least one event, once each because of
        // distinct.
        return (List) CursorHelper.readAll(sQLiteDatabase.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]), new EqDefaults(12));
    }
}
