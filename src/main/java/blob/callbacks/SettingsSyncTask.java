/*
 * Stores a kind and three untyped objects, and acts either as an int listener or as background
 * work. As a listener, kind 0 handles the Edit/Delete choice for a cue from CuesPanel. Any other
 * kind writes a processing-order value to each matching channel. As work, run posts the file to
 * the backend's settings download path for the shared item and returns that same File. The
 * constructor takes kind as its last argument.
 */
package blob.callbacks;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.net.HttpURLConnection;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.dranevik.protocols.web.backend.dto.SharedItemDto;

public final class SettingsSyncTask implements blob.listeners.IntListener, blob.webclient.AsyncTask.Work{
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
				if(i == 0){
					CueDialog dialog = new CueDialog(panel.navigator);
					blob.show.ShowController ctrl = panel.controller;
					dialog.name.bindSource(cue.name);
					blob.observable.ObservableList<blob.show.NoteItem> shows = ctrl.routingBindings.items;
					// Slot 0 is a "None" entry with code -1, so item n sits at slot n + 1. For
					// example, three scenes give four entries coded -1, 0, 1, 2.
					blob.d5.Holder[] elements = new blob.d5.Holder[shows.size() + 1];
					elements[0] = blob.d5.Holder.withCode(-1, "None");
					for (int index = 0
							; index < (shows.size())
							; index++) {
						elements[index + 1] = blob.d5.Holder.withCode(index, index + ": " + shows.get(index).name.get());
					}
					dialog.scene.bindSourceWithBands(cue.scene, elements);
					blob.observable.ObservableList<blob.show.ChannelRouteItem> chains = ctrl.outputBindings.items;
					blob.d5.Holder[] elements2 = new blob.d5.Holder[chains.size() + 1];
					elements2[0] = blob.d5.Holder.withCode(-1, "None");
					for (int index = 0
							; index < (chains.size())
							; index++) {
						elements2[index + 1] = blob.d5.Holder.withCode(index, index + ": " + chains.get(index).name.get());
					}
					dialog.bit.bindSourceWithBands(cue.bit, elements2);
					dialog.skip.bindStateAndShow(cue.skip, true);
					dialog.show();
				}else if(i == 1){
					// i 1 (Delete) passes the cue's list index from the holder to selectIndex.
					// Other values of i are ignored.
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
					// Only channels whose target type equals the panel's channelNumber are
					// changed.
					if(node.channelState.target.type == source.channelNumber){
						blob.binding7.Slot<String> proc = node.root.bindByName("proc");
						if(proc == null)continue;
						// A channel is skipped when its proc value already equals key.getKey().
						// Otherwise it receives key.get(), with source passed as the second
						// argument to set.
						if(proc.get().equals(key.getKey()))continue;
						proc.set(key.get(), source);
					}
				}
				break;
			}
		}
	}

	@Override
	public final Object run() throws blob.webclient.HttpStatusException, IOException {
		blob.sync.actions.SyncContext co = (blob.sync.actions.SyncContext) this.first;
		SharedItemDto ssShared = (SharedItemDto) this.second;
		File ssFile = (File) this.third;
		blob.webapi.BackendClient client = co.sessionCallbacks;
		long id = ssShared.id;
		// client.floatBuffer is the prefix for the path. For example, id 42 appends
		// "/settings/download/42".
		blob.http.IndexedValue response = client.attributes.postFile(client.floatBuffer + "/settings/download/" + id, ssFile, new blob.handlers.ParamFactory(5));
		// Any status other than 200 goes to parseResponse. The file is still returned unless that
		// call throws.
		if (response.index != HttpURLConnection.HTTP_OK) {
			client.parseResponse(response, null);
		}
		return ssFile;
	}
}
