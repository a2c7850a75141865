/*
 * Base for a device's named control bindings: a subclass's rebuild fills bindings with entries
 * from control name to Callback. refresh and refreshOne look each name up in the device host's
 * item list and apply the callback to that control.
 */
package blob.mapping2;

import blob.commands.CommandFactory;
import blob.control3.Control;
import blob.device5.Device;
import blob.mididump.NamedItemList;
import blob.notify.AppComponents;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public abstract class ControlBinding {
	public final String name;
	public final CommandFactory stateHelper;
	public final NamedItemList valueSource;
	public final LinkedHashMap bindings = new LinkedHashMap();

	public ControlBinding(AppComponents components, Device device) {
		this.name = device.id;
		this.stateHelper = new CommandFactory(components);
		this.valueSource = device.host.items;
	}

	public void refresh() {
		// Clearing first means rebuild starts from an empty map; LinkedHashMap keeps insertion
		// order, so callbacks run in the order rebuild added them.
		LinkedHashMap map = bindings;
		map.clear();
		rebuild();

		for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
			String id = (String) entry.getKey();
			Control control = valueSource.findByName(id);
			Callback callback = (Callback) entry.getValue();

			callback.apply(control);
		}
	}

	public void refreshOne(String id) {
		LinkedHashMap map = bindings;
		// Rebuilds only when the map is empty, so a single refresh reuses the earlier bindings; an
		// unknown id returns without doing anything.
		if (map.isEmpty()) {
			rebuild();
		}

		Callback cb = (Callback) map.get(id);
		if (cb == null) {
			return;
		}

		Control ctrl = valueSource.findByName(id);
		cb.apply(ctrl);
	}

	public interface Callback {
		void apply(Control control);
	}

	public abstract static class IndexedCallback implements Callback {
		public final int index;

		public IndexedCallback(int index) {
			this.index = index;
		}
	}

	public abstract void rebuild();
}
