package blob.remote2;

/*
 * Code that the shrinker had merged into CallbackHandler and that nothing of the app calls: a library
 * copy (the event store query of Google's datatransport runtime, used as EventStore.Query) whose event
 * store, priority and transport types stand in no file. It stays out of the build (README).
 */

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import blob.errors.Errors;
import blob.eventstore.EventConfig;
import blob.eventstore.EventRecord;
import blob.eventstore.EventStore;
import blob.eventstore.StoredEvent;
import blob.priorities.EventPriority;
import blob.transport.BackendContext;
import blob.transport.EventContext;
import blob.transport.EventData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Set;

final class CallbackHandlerLibraryCopies {
	@Override public Object apply(Object value) {
		EventStore store = (EventStore)this.target;
		BackendContext context = (BackendContext)this.argument;
		SQLiteDatabase database = (SQLiteDatabase)value;
		EventConfig config = store.config;
		// Loads a batch for the context's priority first, then tops it up from other priorities.
		// For example, with batch size 50 and 30 loaded, the next priority is asked for at most
		// 20.
		ArrayList list = store.loadEvents(database, context, config.getLoadBatchSize());
		// fill the rest of the batch with events of the other priorities
		for (EventPriority priority : EventPriority.values()) {
			if (priority != context.priority) {
				int remaining = config.getLoadBatchSize() - list.size();
				if (remaining <= 0) {
					break;
				}
				String backendName = context.getBackendName();
				if (backendName != null) {
					if (priority != null) {
						byte[] extras = context.getExtras();
						list.addAll(store.loadEvents(database, new BackendContext(backendName, extras, priority), remaining));
						continue;
					}
					Errors.report("Null priority");
				} else {
					Errors.report("Null backendName");
				}
				// A null backend name or priority, checked only when a top-up is needed, aborts
				// the whole query with null.
				return null;
			}
		}
		HashMap map = new HashMap<>();
		// Builds a selection such as "event_id IN (3,7,9)" from the loaded ids.
		StringBuilder builder = new StringBuilder("event_id IN (");
		for (int i = 0; i < list.size(); i++) {
			builder.append(((EventRecord)list.get(i)).getId());
			if (i < list.size() - 1) {
				builder.append(',');
			}
		}
		StringBuilder selection = builder.append(')');
		Cursor cursor = database.query("event_metadata", new String[]{"event_id", "name", "value"}, selection.toString(),
				null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				long id = cursor.getLong(0);
				Set set = (Set)map.get(id);
				if (set == null) {
					set = new HashSet<>();
					map.put(id, set);
				}
				set.add(new EventStore.Metadata(cursor.getString(1), cursor.getString(2)));
			}
		} finally {
			// The cursor is closed even if reading a row throws.
			cursor.close();
		}
		// attach the loaded metadata to each event
		ListIterator iterator = list.listIterator();
		while (iterator.hasNext()) {
			EventRecord record = (EventRecord)iterator.next();
			// Events with no metadata rows stay as loaded. The others are replaced with the same
			// id and context.
			if (!map.containsKey(record.getId())) {
				continue;
			}
			EventData.Builder eventBuilder = record.getEvent().toBuilder();
			for (EventStore.Metadata metadata : (Set<EventStore.Metadata>)map.get(record.getId())) {
				eventBuilder.addMetadata(metadata.name, metadata.value);
			}
			long id = record.getId();
			EventContext eventContext = record.getContext();
			EventData data = eventBuilder.build();
			iterator.set(new StoredEvent(id, eventContext, data));
		}
		return list;
	}
}
