package blob.settings;

/*
 * Code that the shrinker had merged into MetricsLoader and that nothing of the app calls: a library
 * copy (the event store's read of dropped-event counts and storage size) whose store, clock and
 * record types stand in no file. It stays out of the build (README).
 */

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class MetricsLoaderLibraryCopies implements blob.w1.h.a {
    public final Object owner;
    public final Object events;
    public final Object holder;

    MetricsLoaderLibraryCopies(Object owner, Object events, Object holder) {
        this.owner = owner;
        this.events = events;
        this.holder = holder;
    }

    @Override
    public Object apply(Object o) {
        blob.w1.h helper = (blob.w1.h) owner;
        HashMap events = (HashMap) this.events;
        blob.s1.a.a_2 holder = (blob.s1.a.a_2) this.holder;
        ArrayList items = holder.b;
        Cursor cursor = (Cursor) o;
        // Each row: log source, drop reason code, event count
        while (cursor.moveToNext()) {
            String key = cursor.getString(0);
            int code = cursor.getInt(1);
            blob.s1.c.a reason;
            if (code == 0) {
                reason = blob.s1.c.a.REASON_UNKNOWN;
            } else if (code == 1) {
                reason = blob.s1.c.a.MESSAGE_TOO_OLD;
            } else if (code == 2) {
                reason = blob.s1.c.a.CACHE_FULL;
            } else if (code == 3) {
                reason = blob.s1.c.a.PAYLOAD_TOO_BIG;
            } else if (code == 4) {
                reason = blob.s1.c.a.MAX_RETRIES_REACHED;
            } else if (code == 5) {
                reason = blob.s1.c.a.INVALID_PAYLOD;
            } else if (code != 6) {
                blob.t1.a.a("SQLiteEventStore", "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN", code);
                reason = blob.s1.c.a.REASON_UNKNOWN;
            } else {
                reason = blob.s1.c.a.SERVER_ERROR;
            }
            long timestamp = cursor.getLong(2);
            // Rows sharing a key are appended to one list in cursor order. Entries already in the
            // events map are kept and extended.
            if (!events.containsKey(key)) events.put(key, new ArrayList<>());
            ((List) events.get(key)).add(new blob.s1.c(timestamp, reason));
        }
        // One entry is added to holder.b per key, in HashMap iteration order rather than cursor
        // order.
        Iterator it = events.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            int defaultId = blob.s1.d.c;
            new ArrayList();
            String key = (String) entry.getKey();
            List value = (List) entry.getValue();
            items.add(new blob.s1.d(key, Collections.unmodifiableList(value)));
        }
        // The window runs from the stored last upload time to this clock reading.
        long clock = helper.b.k();
        SQLiteDatabase database = helper.q();
        database.beginTransaction();
        blob.s1.f range;
        try {
            Cursor uploadCursor = database.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", new String[0]);
            try {
                uploadCursor.moveToNext();
                long lastUpload = uploadCursor.getLong(0);
                range = new blob.s1.f(lastUpload, clock);
            } finally {
                uploadCursor.close();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        holder.a = range;
        long pageCount = helper.q().compileStatement("PRAGMA page_count").simpleQueryForLong();
        // Size in bytes is page_size times page_count. For example, 4096 × 250 pages = 1,024,000.
        long size = helper.q().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount;
        long limit = blob.w1.a.f.a;
        blob.s1.e span = new blob.s1.e(size, limit);
        holder.c = new blob.s1.b(span);
        holder.d = helper.e.get();
        // The returned item list is unmodifiable, and so is each per-key list wrapped above.
        return new blob.s1.a(holder.a, Collections.unmodifiableList(items), holder.c, holder.d);
    }
}
