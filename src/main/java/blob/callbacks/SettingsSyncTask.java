package blob.callbacks;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.dranevik.protocols.web.backend.dto.SharedItemDto;

/**
 * Each method casts first, second and third to its own types, so the constructor arguments must
 * match the callback this instance will serve; kind only selects a branch in a2.
 */
public final class SettingsSyncTask implements blob.listeners.IntListener, blob.webclient.AsyncTask.Work, blob.w1.h.a{
	public final int kind;
	public final Object first;
	public final Object second;
	public final Object third;

	public SettingsSyncTask(Object first, Object second, Object third, int kind){
		this.kind = kind;
		this.first = first;
		this.second = second;
		this.third = third;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onIntChanged(int i) {
		switch (this.kind){
			case 0:
			{
				CuesPanel panel = (CuesPanel) first;
				blob.show.RoutingItem cue = (blob.show.RoutingItem) second;
				blob.d5.Holder cueHolder = (blob.d5.Holder) third;
				// Here i is the chosen option: 0 is Edit and 1 is Delete, matching the option
				// order in CuesPanel.showCueOptions.
				if(i == 0){
					blob.l30.a dialog = new blob.l30.a(panel.navigator);
					blob.show.ShowController ctrl = panel.controller;
					dialog.P.S2(cue.name);
					blob.observable.ObservableList<blob.show.NoteItem> shows = ctrl.routingBindings.items;
					// Slot 0 is the "None" entry with value -1, so list entry n sits at n + 1 with
					// value n; three entries give an array of four.
					blob.d5.Holder[] elements = new blob.d5.Holder[shows.size() + 1];
					elements[0] = blob.d5.Holder.withCode(-1, "None");
					for (int index = 0
							; index < (shows.size())
							; index++) {
						elements[index + 1] = blob.d5.Holder.withCode(index, index + ": " + shows.get(index).name.get());
					}
					dialog.R.J2(cue.scene, elements);
					blob.observable.ObservableList<blob.show.ChannelRouteItem> chains = ctrl.outputBindings.items;
					blob.d5.Holder[] elements2 = new blob.d5.Holder[chains.size() + 1];
					elements2[0] = blob.d5.Holder.withCode(-1, "None");
					for (int index = 0
							; index < (chains.size())
							; index++) {
						elements2[index + 1] = blob.d5.Holder.withCode(index, index + ": " + chains.get(index).name.get());
					}
					dialog.T.J2(cue.bit, elements2);
					dialog.U.U2(cue.skip, true);
					dialog.Y2();
				}else if(i == 1){
					panel.controller.cueBindings.selectIndex(cueHolder.code);
				}
				break;
			}
			default:
			{
				blob.batchedit.ProcessingOrderPanel source = (blob.batchedit.ProcessingOrderPanel) first;
				blob.binding7.Slot<String> key = (blob.binding7.Slot<String>) second;
				blob.mixsession.MixerBase<?> group = (blob.mixsession.MixerBase<?>) third;
				for(blob.module.ProcessorModule node:group.channels){
					if(node.channelState.target.type == source.channelNumber){
						blob.binding7.Slot<String> proc = node.root.bindByName("proc");
						// Nodes without a proc value, or whose proc already equals the key's
						// getKey(), are left unchanged.
						if(proc == null)continue;
						if(proc.get().equals(key.getKey()))continue;
						proc.set(key.get(), source);
					}
				}
				break;
			}
		}
	}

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

	@Override
	public final Object run() throws blob.webclient.HttpStatusException, IOException {
		blob.sync.actions.SyncContext co = (blob.sync.actions.SyncContext) this.first;
		SharedItemDto ssShared = (SharedItemDto) this.second;
		File ssFile = (File) this.third;
		blob.webapi.BackendClient client = co.sessionCallbacks;
		long id = ssShared.id;
		// The request path ends in the shared item's id, e.g. ".../settings/download/42"; ssFile
		// is the target file passed with it.
		blob.http.IndexedValue response = ((blob.http.HttpClient) client.attributes).postFile((String) client.floatBuffer + "/settings/download/" + id, ssFile, new blob.handlers.ParamFactory(5));
		if (response.index != 200) {
			client.parseResponse(response, null);
		}
		return ssFile;
	}
}
