package blob.remote2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import blob.rows.ActionGroupPage;
import blob.equalizer3.Applicable;
import blob.equalizer3.Band;
import blob.equalizer3.BandSet;
import blob.devson.DevsonObject;
import blob.errors.Errors;
import blob.eventstore.EventConfig;
import blob.eventstore.EventRecord;
import blob.eventstore.EventStore;
import blob.eventstore.StoredEvent;
import blob.settings.SettingsScreen2;
import blob.eqview.GroupNode;
import blob.session.Dialogs;
import blob.listing.IndexedCallback;
import blob.listing.ViewFactory;
import blob.listeners.IntListener;
import blob.menu3.MenuEntry;
import blob.failure.NamedItem;
import blob.naming.NameEditor;
import blob.d5.Option;
import blob.batchedit.PeqPanel;
import blob.popup.MessageDialog;
import blob.presets12.PresetStore;
import blob.priorities.EventPriority;
import blob.screen.ActivityNavigator;
import blob.orientation.AbstractScreen;
import blob.selection.OptionSelector;
import blob.settings.GlobalSettingsDialog;
import blob.settings7.SourceException;
import blob.table.ColumnSpec;
import blob.table.TableRow;
import blob.slider.listener.NameFilter;
import blob.xa0.EventPoster;
import blob.transport.BackendContext;
import blob.transport.EventContext;
import blob.transport.EventData;
import blob.tree.TreeNode;
import blob.util.Caches;
import blob.util2.StringUtils;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Set;

import org.dranevik.mixingstation.core.settings.global.GlobalSettings;
import org.dranevik.mixingstation.core.settings.global.MixerConnectionSettings;

/**
 * Shared callback whose behaviour is selected by {@code kind}; {@code target}
 * and {@code argument} are the captured values.
 */
public final class CallbackHandler implements ViewFactory, IntListener, NameFilter, blob.filter3.TreeWalker.WalkVisitor, EventStore.Query {
	/**
	 * kind picks the branch inside each interface method. target and argument must have the types
	 * that branch casts to, or a ClassCastException is thrown.
	 */
	public final int kind;
	public final Object target;
	public final Object argument;

	public CallbackHandler(int kind, Object target, Object argument) {
		this.kind = kind;
		this.target = target;
		this.argument = argument;
	}

	@Override public boolean accepts(String s) {
		int kind = this.kind;
		boolean handled = false;
		Object argument = this.argument;
		Object target = this.target;
		switch (kind) {
			case 2: {
				blob.settings.SettingsPanel.ScopeTable page = (blob.settings.SettingsPanel.ScopeTable)target;
				blob.preset3.PresetInfo entry = (blob.preset3.PresetInfo)argument;
				try {
					page.host.session.renameBundle(entry, s);
					page.reloadTable();
					handled = true;
				} catch (IOException | SourceException e) {
					// On failure the list is not refreshed and false is returned.
					MessageDialog.showError(page.context, "Rename failed", e.getMessage()).removeFromParent();
				}
				return handled;
			}
			default: {
				NameEditor editor = (NameEditor)target;
				NamedItem item = (NamedItem)argument;
				DateFormat format = StringUtils.dateFormat;
				int length = s.length();
				int i = 0;
				// accept the name only if it has a non-whitespace character
				while (i < length) {
					if (Character.isWhitespace(s.charAt(i))) {
						i++;
						continue;
					}
					if (editor.locked) {
						Dialogs.showLocked();
					} else {
						editor.rename(item, s);
					}
					// Counts as handled even when the editor is locked and nothing was renamed.
					handled = true;
					return handled;
				}
				EventPoster.post(0, "Name can't be empty");
				return handled;
			}
		}
	}

	@Override public void onIntChanged(int index) {
		switch (kind) {
			case 1: {
				SettingsScreen2 screen = (SettingsScreen2)this.target;
				GlobalSettings settings = (GlobalSettings)this.argument;
				new GlobalSettingsDialog(screen.navigator, settings, screen.mixService).removeFromParent();
				return;
			}
			case 4: {
				PeqPanel.Entry entry = (PeqPanel.Entry)this.target;
				Caches.Store store = (Caches.Store)this.argument;
				PeqPanel panel = entry.owner;
				// Index 0 applies every stored band to the entry. Any other index applies the
				// group's current selection. Missing data does nothing.
				if (index == 0) {
					BandSet bands = (BandSet)store.get(panel.bandKey);
					if (bands != null) {
						Band[] data = bands.getData();
						for (Band band : data) {
							band.applyTo(entry);
						}
					}
				} else {
					GroupNode node = panel.groupNode;
					Applicable selected = node.selector.getSelected();
					if (selected != null) {
						selected.apply(node);
					}
				}
				return;
			}
			case 5:
				((blob.connection.MixerSelectPage.MixerCard)this.target).select(6, (MixerConnectionSettings)this.argument);
				return;
			case 7: {
				blob.licenses.LicensesPanel.LicenseRow row = (blob.licenses.LicensesPanel.LicenseRow)this.target;
				((IndexedCallback)this.argument).accept(index, row.license);
				return;
			}
			default: {
				Option option = (Option)this.target;
				((OptionSelector)this.argument).select((Integer)option.entry.value, option);
				return;
			}
		}
	}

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

	@Override public boolean visit(blob.model.Keyed node, String name, int index) {
		((blob.stages.PresetProcessor.ConfigCollector)target).applyToSink((DevsonObject)argument, (blob.model.Node2)node, name);
		return true;
	}

	/**
	 * Used as the row factory of the remote connections table. target is the row actions and
	 * argument the callback for them.
	 */
	@Override public TableRow createView(ActivityNavigator navigator, int index, ColumnSpec[] columns) {
		MenuEntry[] actions = (MenuEntry[])this.target;
		IndexedCallback callback = (IndexedCallback)this.argument;
		ActionGroupPage table = new RemoteConnectPage.MixerTable(navigator, index, columns, actions);
		table.presenter = callback;
		return table;
	}
}
