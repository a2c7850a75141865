/*
 * A cursor factory that reports each query, wrapped as an SQLiteProgramWrapper, to the listener's
 * callback, and then returns a standard SQLiteCursor for it.
 */
package blob.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import java.util.Objects;

public final class QueryTrackingCursorFactory implements SQLiteDatabase.CursorFactory {

    public final QueryListener listener;

    public QueryTrackingCursorFactory(QueryListener listener) {
        this.listener = listener;
    }

    @Override
    public final Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
        QueryListener querylistener = this.listener;
        querylistener.getClass();
        // The callback runs before the cursor is built, and a null query fails here through
        // requireNonNull.
        querylistener.callback.onQuery(new SQLiteProgramWrapper(Objects.requireNonNull(query)));
        return new SQLiteCursor(masterQuery, editTable, query);
    }
}
