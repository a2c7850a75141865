package blob.callbacks;

/*
 * Code that the shrinker had merged into SettingsSyncTask and that nothing of the app calls: a
 * library copy (the event store insert of the transport library's SQLite event store, the callback
 * of its blob.w1.h.a transaction interface) whose store, event and transport context types stand
 * in no file. It stays out of the build (README).
 */

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

final class SettingsSyncTaskLibraryCopies {
	public Object first;
	public Object second;
	public Object third;

	@Override
	public final Object apply(Object o) {
		blob.w1.h store = (blob.w1.h) this.first;
		blob.metrics.m event = (blob.metrics.m) this.second;
		blob.metrics.j transportContext = (blob.metrics.j) this.third;
		SQLiteDatabase db = (SQLiteDatabase) o;

		// The database size is page_count times page_size, e.g. 1000 pages of 4096 bytes give
		// 4,096,000 bytes; at or above store.d.e() the event is not stored and -1 is returned.
		long page_count = store.q().compileStatement("PRAGMA page_count").simpleQueryForLong();
		long db_size = page_count * store.q().compileStatement("PRAGMA page_size").simpleQueryForLong();
		if (db_size >= store.d.e()) {
			store.b(1L, blob.s1.c.a.CACHE_FULL, event.g());
			return -1l;
		}

		// An existing context row is reused; otherwise one is inserted with next_request_ms 0, and
		// extras is written only when non-null.
		Long contextId = blob.w1.h.r(db, transportContext);
		long contextId2;
		if (contextId != null) {
			contextId2 = contextId;
		} else {
			ContentValues contextValues = new ContentValues();
			contextValues.put("backend_name", transportContext.a);
			contextValues.put("priority", blob.z1.a.a(transportContext.c));
			contextValues.put("next_request_ms", 0);
			if (transportContext.b != null) {
				contextValues.put("extras", Base64.encodeToString(transportContext.b, 0));
			}
			contextId2 = db.insert("transport_contexts", (String)null, contextValues);
		}

		// Store the event
		int maxInlineSize = store.d.d();
		byte[] bytes = event.d().b_3;
		// A payload of up to maxInlineSize bytes goes into the events row; a larger one leaves an
		// empty payload there and is split into event_payloads rows.
		boolean inline = bytes.length <= maxInlineSize;
		ContentValues eventValues = new ContentValues();
		eventValues.put("context_id", contextId2);
		eventValues.put("transport_name", event.g());
		eventValues.put("timestamp_ms", event.e());
		eventValues.put("uptime_ms", event.h());
		eventValues.put("payload_encoding", event.d().a.a);
		eventValues.put("code", event.c());
		eventValues.put("num_attempts", 0);
		eventValues.put("inline", inline);
		eventValues.put("payload", inline ? bytes : new byte[0]);
		long eventId = db.insert("events", (String)null, eventValues);

		// Store the event's bytes, and associated metadata
		if (!inline) {
			// Ceiling division, e.g. 2500 bytes with a limit of 1000 give 3 chunks: [0,1000),
			// [1000,2000) and [2000,2500), numbered from 1.
			int num_chunks = (int)Math.ceil((double)bytes.length / (double)maxInlineSize);

			for(int chunk = 1; chunk <= num_chunks; ++chunk) {
				int lower_offset = (chunk - 1) * maxInlineSize;
				int upper_offset = Math.min(chunk * maxInlineSize, bytes.length);
				byte[] chunk_data = Arrays.copyOfRange(bytes, lower_offset, upper_offset);
				ContentValues payloadValues = new ContentValues();
				payloadValues.put("event_id", eventId);
				payloadValues.put("sequence_num", chunk);
				payloadValues.put("bytes", chunk_data);
				db.insert("event_payloads", (String)null, payloadValues);
			}
		}

		// One event_metadata row is written per entry, and keys and values must be Strings.
		Iterator entries = Collections.unmodifiableMap(event.b()).entrySet().iterator();

		while(entries.hasNext()) {
			Map.Entry entry = (Map.Entry)entries.next();
			ContentValues metadataValues = new ContentValues();
			metadataValues.put("event_id", eventId);
			metadataValues.put("name", (String)entry.getKey());
			metadataValues.put("value", (String)entry.getValue());
			db.insert("event_metadata", (String)null, metadataValues);
		}

		return eventId;
	}
}
