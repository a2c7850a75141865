/*
 * Input routing built once per instance. The constructor builds the source list, and groupsAt
 * returns it for any index. Two options, Input A and Input B, are offered. A soundcheck boolean
 * preference, defaulting to false, is put on the model's scheduler. Each source entry carries an
 * id, a label and a key, and the ids count up through the groups in build order.
 */
package blob.patchbay;

import blob.handlers.DataFactory;
import blob.patching.RoutingFactory;
import blob.mixsession.MixerBase;
import blob.routing13.GroupList;
import blob.routing13.RoutingView;
import blob.routing13.ConsoleRouting;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.binding7.Slot;

import java.util.List;

public abstract class RoutingTable extends ConsoleRouting.Base<MixerBase<?>> {

	public final Slot<Boolean> soundcheckEnabled;

	/**
	 * A source entry that adds the string key gathered by collectNames to the inherited id and
	 * label.
	 */
	public static final class RoutingEntry extends SignalSource {

		public final String key;

		public RoutingEntry(int i, String k, String s) {
			super(i, s);
			this.key = k;
		}
	}

	public final GroupList<SignalSource> routes;

	// Appends the 20 hardware inputs and the stereo line input; returns the next free id.
	public static int addHardwareInputs(List<SignalSource> wl, int firstId) {
		var nextId = firstId;

		// The key uses j before ++j in the label, so labels run 1 to 20. Example: firstId 1 gives
		// hardware ids 1 to 20 and line ids 21 to 22, and returns 23.
		int j = 0;
		while (j < 20) {
			wl.add(new RoutingEntry(nextId++, DataFactory.concatWithNumber(j, "hw."), (++j) + ""));
		}

		wl.add(new RoutingEntry(nextId++, "li.0", "Line L"));
		wl.add(new RoutingEntry(nextId++, "li.1", "Line R"));
		return nextId;
	}

	public static GroupList<SignalSource> buildRoutes(MixerBase<?> model) {
		var wl = new GroupList();
		var g1 = new SignalGroup("None", -1, null);
		g1.entries.add(new RoutingEntry(0, "none", "None"));
		wl.addGroup(g1);
		var g2 = new SignalGroup("Local", 0, null);
		wl.addGroup(g2);
		// Resulting ids: None is 0, Local 1 to 22, USB-A 23 to 44, USB-DAW 45 to 76, Cascade 77 to
		// 108, and Masters L and R 109 and 110.
		int nextId = 1;
		nextId = RoutingTable.addHardwareInputs(g2.entries, nextId);
		var g3 = RoutingFactory.createLabeledList("USB-A", 1, "USB-A", wl);

		for (int j = 0; j < 22; ++j) {
			g3.entries.add(new RoutingEntry(nextId++, DataFactory.concatWithNumber(j, "ua."), (j + 1) + ""));
		}

		var g4 = RoutingFactory.createLabeledList("USB-DAW", 2, "DAW", wl);

		for (int l = 0; l < 32; ++l) {
			g4.entries.add(new RoutingEntry(nextId++, DataFactory.concatWithNumber(l, "ub."), (l + 1) + ""));
		}

		var g5 = RoutingFactory.createLabeledList("Cascade", 3, "Casc.", wl);

		for (int m = 0; m < 32; ++m) {
			g5.entries.add(new RoutingEntry(nextId++, DataFactory.concatWithNumber(m, "cs."), (m + 1) + ""));
		}

		var g6 = new SignalGroup("Masters", 4, null);
		wl.addGroup(g6);
		g6.entries.add(new RoutingEntry(nextId, "m.0", "Master L"));
		g6.entries.add(new RoutingEntry(nextId + 1, "m.1", "Master R"));
		nextId += 2;
		// The aux count is read once here during construction, so the stored routes do not follow
		// later changes to it.
		int auxCount = model.model.auxBus.count;

		int aux = 0;
		// With 8 aux buses, the Aux ids are 111 to 118 and the HP ids 119 to 122.
		while (aux < auxCount) {
			g6.entries.add(new RoutingEntry(nextId, DataFactory.concatWithNumber(aux, "a."), "Aux " + (++aux)));
			++nextId;
		}

		// The four HP ids come last, so nextId is not advanced past them.
		g6.entries.add(new RoutingEntry(nextId, "hp.0", "HP DSP 1L"));
		g6.entries.add(new RoutingEntry(nextId + 1, "hp.1", "HP DSP 1R"));
		g6.entries.add(new RoutingEntry(nextId + 2, "hp.2", "HP DSP 2L"));
		g6.entries.add(new RoutingEntry(nextId + 3, "hp.3", "HP DSP 2R"));
		return wl;
	}

	@Override
	public final RoutingView.Option[] options() {
		return new RoutingView.Option[] { new RoutingView.Option(0, "Input A"), new RoutingView.Option(1, "Input B") };
	}

	@Override
	public final GroupList<SignalSource> groupsAt(int n) {
		return this.routes;
	}

	public RoutingTable(MixerBase<?> model) {
		super(model);
		this.routes = RoutingTable.buildRoutes(model);
		this.soundcheckEnabled = model.dataSource.booleanPref("var.mtk.soundcheck", false);
		model.scheduler.put(this.soundcheckEnabled);
	}
}
