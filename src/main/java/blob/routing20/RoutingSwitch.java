/*
 * Turns indexed text values into integer indices on a routing switch. Field 1 carries a source
 * token stored under SRC, field 2 carries a tap-point name stored under TAP, and other fields are
 * ignored. RouteEntry creates one switch for a base path and zero-based index and registers its
 * ConfigStore with the Sink. Its connect methods then bind the src and pos slots under the same
 * path and route them through the Sink.
 */
package blob.routing20;

import blob.config.ConfigStore;
import blob.config.Listener;
import blob.dispatch2.Sink;
import blob.dynamics2.ParamKeys;
import blob.format.SerialHelper;
import blob.layer.Log2;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.binding7.Slot;

public final class RoutingSwitch extends DataModelNode implements Listener {
	// Maps a source token (field 1) or tap point name (field 2) to its index
	@Override
	public final void onIndexedValue(int fieldId, String source) {
		int source2 = 0;
		switch (fieldId) {
		case 1:
			// Only the first letter and fixed positions are read; e.g. "CH05" gives 4, an 'F'
			// token with '2' third and 'R' fourth gives 21, and an unknown letter gives 0. An
			// empty token makes charAt(0) throw.
			switch (source.charAt(0)) {
			case 'A':
				if (source.charAt(3) == 'R') {
					source2 = 1;
				}
				source2 += 16;
				break;
			case 'B':
				source2 = Integer.parseInt(source.substring(3)) + 25;
				break;
			case 'C':
				source2 = Integer.parseInt(source.substring(2)) - 1;
				break;
			case 'F':
				if (source.charAt(3) == 'R') {
					source2 = 1;
				}
				source2 = (18 + ((source.charAt(2) - '1') * 2)) + source2;
				break;
			case 'L':
				source2 = source.length() == 2 ? 0 : 36;
				break;
			case 'M':
				source2 = 1;
				break;
			case 'O':
				source2 = 16;
				break;
			case 'R':
				source2 = 37;
				break;
			case 'S':
				source2 = Integer.parseInt(source.substring(4)) + 31;
				break;
			case 'U':
				// Three-character 'U' tokens add 37 to their number. Longer ones halve the two
				// digits after 'U' with integer division and add 2, so "08" gives 6.
				source2 = source.length() == 3 ? (Integer.parseInt(source.substring(1)) + 37) : ((Integer.parseInt(source.substring(1, 3)) / 2) + 2);
				break;
			default:
				source2 = 0;
				break;
			}
			getTyped(ParamKeys.GroupKeys.SRC).set(source2, null);
			return;
		case 2:
			switch (source) {
			case "IN":
				source2 = 2;
				break;
			case "AIN+M":
				source2 = 1;
				break;
			case "IN+M":
				source2 = 3;
				break;
			case "PREEQ":
				source2 = 4;
				break;
			case "PRE":
				source2 = 8;
				break;
			case "PREEQ+M":
				source2 = 5;
				break;
			case "POST":
				source2 = 10;
				break;
			case "PRE+M":
				source2 = 9;
				break;
			case "POSTEQ":
				source2 = 6;
				break;
			case "POSTEQ+M":
				source2 = 7;
				break;
			// Any name not listed, including one that differs only in letter case, maps to 0.
			default:
				source2 = 0;
				break;
			}
			getTyped(((ParamKeys.StereoKeys) null).TAP).set(source2, null);
			return;
		default:
			return;
		}
	}

	public static final class RouteEntry {
		public final RoutingSwitch route;
		public final String path;
		public final String label;
		public final MixerBase<?> source;
		public final Sink tracker;

		public RouteEntry(String basePath, int index, MixerBase<?> source, Sink tracker) {
			RoutingSwitch route = new RoutingSwitch();
			this.route = route;
			this.path = basePath;
			// The label is the 1-based number formatted by SerialHelper.pad2, and it is shared by
			// the ConfigStore path and both slot paths.
			this.label = SerialHelper.pad2(index + 1);
			this.source = source;
			this.tracker = tracker;
			ConfigStore store = new ConfigStore(Log2.join(basePath, label), route);
			tracker.put(store);
		}

		public final void connectSource() {
			Slot slot = this.source.dataSource.getSlot(0, this.path + this.label + "/src");
			this.route.bindTyped(ParamKeys.GroupKeys.SRC, slot);
			this.tracker.route(1, slot);
		}

		public final void connectPos() {
			Slot slot = this.source.dataSource.getSlot(0, this.path + this.label + "/pos");
			this.route.bindTyped(((ParamKeys.StereoKeys) null).TAP, slot);
			this.tracker.route(1, slot);
		}
	}
}
