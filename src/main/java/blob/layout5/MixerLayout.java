/*
 * Configures a mixer model for one console variant chosen by the binding's index. The constructor
 * picks strip widths, bus counts and the solo and sub-bus flags for that kind, then wires bus
 * routes before calling init and rebuildOffsets. Master, stereo main and talkback buses sit on top
 * of the base model's buses, and getBuses, getBus and getTotalChannels all account for them.
 */
package blob.layout5;

import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.net.Binding;
import blob.netheader.NetHeaderBase;
import blob.palette.MixerPalette;

import java.util.ArrayList;
import java.util.List;

public final class MixerLayout extends MixerModel {
	public final int kind;
	public final int spacing, panWidth, labelWidth, faderWidth, meterWidth;
	public final boolean hasSolo, hasSubBus;
	public final Bus masterBus = new Bus("Master", "Mst", 100, 6, false);
	public final Bus stMainBus = new Bus("St Main", "StMain", 6, 6, true);
	public final Bus talkbackBus = new Bus("Talkback", 9, 4, "TB");
	public final ArrayList<BusDescriptor> items = new ArrayList<>();

	@Override
	public final NetHeaderBase createLayout() {
		return new MixerPalette(1);
	}

	@Override
	public final String getModelName() {
		switch (kind) {
		case 6:
			return "sl-16r";
		case 9:
			return "sl-64s";
		default:
			return "sl";
		}
	}

	/**
	 * Adds the three extra buses' counts to the base total; for kind 9 that adds 1 + 1 + 1 = 3.
	 */
	@Override
	public final int getTotalChannels() {
		return super.getTotalChannels() + stMainBus.count + masterBus.count
				+ talkbackBus.count;
	}

	/**
	 * Builds a new list in a fixed order on each call; group, main and master are listed only when
	 * their count is positive.
	 */
	@Override
	public final List<Bus> getBuses() {
		ArrayList<Bus> list = new ArrayList<>();
		list.add(inputBus);
		list.add(auxBus);
		list.add(fxReturnBus);
		list.add(mixBus);
		if (groupBus.count > 0)
			list.add(groupBus);
		list.add(fxSendBus);
		if (mainBus.count > 0)
			list.add(mainBus);
		list.add(stMainBus);
		if (masterBus.count > 0)
			list.add(masterBus);
		list.add(dcaBus);
		list.add(talkbackBus);
		return list;
	}

	/**
	 * Maps a numeric bus code to a bus: 0 to 8 cover the base buses plus talkback (3) and stereo
	 * main (7), 17 gives master, and any other code returns null.
	 */
	public final Bus getBus(int val) {
		switch (val) {
		case 6:
			return groupBus;
		case 0:
			return inputBus;
		case 1:
			return auxBus;
		case 2:
			return fxReturnBus;
		case 8:
			return mainBus;
		case 7:
			return stMainBus;
		case 3:
			return talkbackBus;
		case 4:
			return mixBus;
		case 5:
			return fxSendBus;
		}
		if (val == 17)
			return masterBus;
		else
			return null;
	}

	public MixerLayout(Binding binding) {
		this.kind = binding.index;
		// Width presets by kind. Cases 4 and 5 have no body and fall through to the kind 2 preset
		// (meter 32, fader 16, pan 34, label 64), and unknown kinds get all zeros.
		switch (kind) {
		case 0:
		case 3:
		case 12:
			meterWidth = 16;
			faderWidth = 10;
			panWidth = 34;
			labelWidth = 64;
			break;
		case 1:
			meterWidth = 24;
			faderWidth = 16;
			panWidth = 34;
			labelWidth = 64;
			break;
		case 4:
		case 5:

		case 2:
		case 9:
		case 10:
		case 11:
			meterWidth = 32;
			faderWidth = 16;
			panWidth = 34;
			labelWidth = 64;
			break;
		case 8:
			meterWidth = 32;
			faderWidth = 16;
			panWidth = 2;
			labelWidth = 64;
			break;
		case 7:
			meterWidth = 24;
			faderWidth = 12;
			panWidth = 2;
			labelWidth = 64;
			break;
		case 6:
			meterWidth = 16;
			faderWidth = 6;
			panWidth = 2;
			labelWidth = 24;
			break;
		default:
			meterWidth = 0;
			faderWidth = 0;
			panWidth = 0;
			labelWidth = 0;
			break;
		}

		// Bus counts by kind. Every branch must set spacing and hasSubBus, since both are final.
		// Kinds 3, 4 and 5 differ from the default only in having 8 DCAs instead of 24.
		switch (kind) {
		case 4:
		case 3:
		case 5:
			inputBus.count = 32;
			auxBus.count = 3;
			fxReturnBus.count = 4;
			fxSendBus.count = 4;
			mixBus.count = 16;
			groupBus.count = 4;
			spacing = 8;
			dcaBus.count = 8;
			hasSubBus = false;
			break;
		// Kinds 6 and 9 leave groupBus.count unset here, so the later group checks depend on its
		// initial value.
		case 6:
			inputBus.count = 16;
			auxBus.count = 1;
			fxReturnBus.count = 2;
			fxSendBus.count = 2;
			mixBus.count = 6;
			spacing = 8;
			dcaBus.count = 8;
			hasSubBus = true;
			break;
		case 9:
			inputBus.count = 64;
			auxBus.count = 3;
			fxReturnBus.count = 8;
			fxSendBus.count = 8;
			mixBus.count = 32;
			mainBus.count = 1;
			masterBus.count = 1;
			spacing = 16;
			dcaBus.count = 24;
			hasSubBus = false;
			break;
		default:
			inputBus.count = 32;
			auxBus.count = 3;
			fxReturnBus.count = 4;
			fxSendBus.count = 4;
			mixBus.count = 16;
			groupBus.count = 4;
			spacing = 8;
			dcaBus.count = 24;
			hasSubBus = false;
			break;
		}

		// Solo is off only for kinds 6, 7 and 8.
		hasSolo = kind != 6 && kind != 7 && kind != 8;

		auxBus.stereo = true;
		fxReturnBus.stereo = true;
		talkbackBus.count = 1;
		stMainBus.count = 1;

		// Stereo main gets mainBus as its parent only when main has channels, and the switch sets
		// that count only for kind 9.
		if (mainBus.count > 0)
			stMainBus.parent = mainBus;

		inputBus.addRoute(mixBus);
		if (groupBus.count > 0)
			inputBus.addRoute(groupBus);
		inputBus.addRoute(fxSendBus);
		// Aux takes input's routes object instead of adding its own, so this must follow the input
		// routes above; it then holds mix, the optional group and FX send.
		auxBus.routes = inputBus.routes;

		fxReturnBus.addRoute(mixBus);
		if (groupBus.count > 0)
			fxReturnBus.addRoute(groupBus);
		talkbackBus.addRoute(mixBus);

		mixBus.addRoute(mixBus);
		if (groupBus.count > 0)
			groupBus.addRoute(mixBus);
		mainBus.addRoute(mixBus);
		stMainBus.addRoute(mixBus);

		// Called last, once all counts, stereo flags, the parent and routes are set.
		init();
		rebuildOffsets();
	}
}
