/*
 * Output routing with a single XLR output entry whose source choices are rebuilt on every groupsOf
 * call, whatever n is. The groups are chained by passing each group to ModuleFactory.wrapList for
 * the next one, and entry ids count up across all of them. levelGroups returns the outputs list,
 * which starts empty.
 */
package blob.patchbay;

import blob.handlers.DataFactory;
import blob.mixsession.MixerBase;
import blob.routing.ModuleFactory;
import blob.routing13.ConnectorType;
import blob.routing13.GroupList;
import blob.routing13.LevelSource;
import blob.routing13.RoutingView;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;

public final class OutputRouting extends RoutingTable {

	public final GroupList<LevelSource> outputs = new GroupList();

	@Override
	public final RoutingView.Entry[] entries() {
		return new RoutingView.Entry[] { new RoutingView.Entry("Output", 0, ConnectorType.XLR_OUT, 0) };
	}

	@Override
	public final GroupList<SignalSource> groupsOf(int n) {
		var wl = new GroupList();
		var g1 = new SignalGroup("None", 0, null);
		g1.entries.add(new RoutingEntry(0, "none", "None"));
		var g2 = ModuleFactory.wrapList(wl, g1, "Main", 0, null);
		g2.entries.add(new RoutingEntry(1, "m.0", "Main L"));
		g2.entries.add(new RoutingEntry(2, "m.1", "Main R"));
		var g3 = ModuleFactory.wrapList(wl, g2, "Mix", 0, null);
		// nextId is the next free id and runs across all later groups.
		int nextId = 3;

		// The key uses j before the label's ++j raises it, and that same increment ends the loop,
		// so with 8 aux buses the Mix ids run 3 to 10, labelled Mix 1 to Mix 8.
		int j = 0;
		while (j < mixer.model.auxBus.count) {
			g3.entries.add(new RoutingEntry(nextId++, DataFactory.concatWithNumber(j, "a."), "Mix " + (++j)));
		}

		// With 8 aux buses the four HP ids are 11 to 14, so every later id shifts with the aux
		// count.
		var g4 = ModuleFactory.wrapList(wl, g3, "HP", 0, null);
		g4.entries.add(new RoutingEntry(nextId++, "hp.0", "HP 1L"));
		g4.entries.add(new RoutingEntry(nextId++, "hp.1", "HP 1R"));
		g4.entries.add(new RoutingEntry(nextId++, "hp.2", "HP 2L"));
		g4.entries.add(new RoutingEntry(nextId++, "hp.3", "HP 2R"));
		wl.addGroup(g4);
		var g5 = new SignalGroup("USB-DAW", 0, null);

		// Continuing the 8-aux example, the USB-DAW ids are 15 to 46.
		for (var l = 0; l < 32; ++l) {
			g5.entries.add(new RoutingEntry(nextId++, DataFactory.concatWithNumber(l, "ub."), (l + 1) + ""));
		}

		var g6 = ModuleFactory.wrapList(wl, g5, "HW Ins", 0, null);

		// addHardwareInputs returns the next free id, so nextId must be reassigned here or the Cascade
		// ids would collide with the hardware ids.
		nextId = RoutingTable.addHardwareInputs(g6.entries, nextId);
		var g7 = ModuleFactory.wrapList(wl, g6, "Cascade", 0, null);

		// Hardware inputs add 22 entries, ids 47 to 68 with 8 aux buses, so the Cascade ids become
		// 69 to 100.
		for (var m = 0; m < 32; ++m) {
			g7.entries.add(new RoutingEntry(nextId++, DataFactory.concatWithNumber(m, "cs."), (m + 1) + ""));
		}

		wl.addGroup(g7);
		return wl;
	}

	public OutputRouting(MixerBase<?> model) {
		super(model);
	}

	@Override
	public final GroupList<LevelSource> levelGroups() {
		return outputs;
	}
}
