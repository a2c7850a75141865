/*
 * Maps a MIDI control surface onto the mixer. buildItems creates named controls: 8 faders, 12
 * knobs, four rows of 8 strip toggles and a set of fixed buttons. onLayoutChanged then looks
 * controls up by those names and attaches command and action listeners, so it depends on
 * buildItems having produced every name it asks for. The worker holds this mapper as its callback
 * and is started in onStart and stopped in onStop; fire sends the same raw four-value message on
 * every call.
 */
package blob.mapping2;

import blob.channel.CurrentChannelAction;
import blob.channel.CurrentLayerAction;
import blob.channel.MuteGroupAction;
import blob.channel.SelectChannelAction;
import blob.channel.SelectLayerAction;
import blob.channel.SendsFader;
import blob.console5.ByteArrayCodec;
import blob.commands.CommandFactory;
import blob.control3.Control;
import blob.device5.Device;
import blob.dynamics2.ParamKeys;
import blob.handlers.DataFactory;
import blob.items.ActionSource;
import blob.midi.MidiFaderControl;
import blob.midi.MidiKnobControl;
import blob.midi.MidiToggleControl;
import blob.mididump.NamedItemList;
import blob.notify.AppComponents;
import blob.scheduler.ScheduledWorker;
import blob.timing.Tickable;

import java.util.ArrayList;

public final class ConsoleMapper extends BaseController implements Tickable {
	/**
	 * Created with 1500 for both arguments; its callback is set in the constructor, so it is in
	 * place before onStart can start the worker.
	 */
	public final ScheduledWorker worker = new ScheduledWorker(1500, 1500);

	public ConsoleMapper(Device device) {
		super(device);
		this.worker.callback = this;
	}

	@Override
	public final void fire() {
		// Keeps no state: every call sends -112, -112, 0, 0 through the device's active state.
		this.device.activeState.sendRaw(-112, -112, 0, 0);
	}

	@Override
	public final void onLayoutChanged(AppComponents components) {
		ActionSource actions = components.actions();
		CommandFactory commands = new CommandFactory(components);
		// Controls are looked up in the device host's items, and no lookup result is checked for
		// null, so every name looked up here must exist in items.
		NamedItemList items = this.device.host.items;

		// Fader i gets the muted-channel command built for index i.
		for (int i = 0; i < 8; i++) {
			Control control = items.findByName("fdr-" + i);
			control.addListener(commands.newMutedChannel(i));
		}

		// Each knob carries five listeners: the four currentLayer ones get their strip from
		// select.offset = i, while the currentChannel one has i inside its path as the send
		// number.
		for (int i = 0; i < 8; i++) {
			Control control = items.findByName("knb-" + i);

			CurrentLayerAction layerAction = (CurrentLayerAction) actions.createAction("currentLayer");
			layerAction.select.offset = i;
			layerAction.setPath("headamp.".concat(ParamKeys.SourceKeys.SRC.name));
			control.addListener(layerAction);

			layerAction = (CurrentLayerAction) actions.createAction("currentLayer");
			layerAction.select.offset = i;
			layerAction.setPath("gate." + ParamKeys.CompressorKeys.THRESHOLD);
			control.addListener(layerAction);

			layerAction = (CurrentLayerAction) actions.createAction("currentLayer");
			layerAction.select.offset = i;
			layerAction.setPath(ByteArrayCodec.join("dyn", ParamKeys.CompressorKeys.THRESHOLD));
			control.addListener(layerAction);

			// No offset is set here; knob 3, for example, puts 3 into the sends path instead.
			CurrentChannelAction ch = (CurrentChannelAction) actions.createAction("currentChannel");
			ch.setPath(ByteArrayCodec.join(ParamKeys.MIX, "sends", i, ParamKeys.StereoKeys.LEVEL));
			control.addListener(ch);

			layerAction = (CurrentLayerAction) actions.createAction("currentLayer");
			layerAction.select.offset = i;
			layerAction.setPath(ByteArrayCodec.join(ParamKeys.MIX, ParamKeys.StereoKeys.PAN));
			control.addListener(layerAction);

			// Solo i gets a locked-channel command and an inactive sendsOnFader action with index
			// i.
			Control solo = items.findByName("solo-" + i);
			solo.addListener(commands.newLockedChannel(i));

			SendsFader sendsFader = (SendsFader) actions.createAction("sendsOnFader");
			sendsFader.index = i;
			sendsFader.setActive(false);
			solo.addListener(sendsFader);

			Control mute = items.findByName("mute-" + i);

			// selectCh carries kind 1 and the strip number in data.
			SelectChannelAction sc = (SelectChannelAction) actions.createAction("selectCh");
			sc.kind = 1;
			sc.data = i;
			mute.addListener(sc);

			// Mute uses index i + 8, so solo covers sendsOnFader indices 0 to 7 and mute covers 8
			// to 15, with no overlap.
			SendsFader sendsFade = (SendsFader) actions.createAction("sendsOnFader");
			sendsFade.index = i + 8;
			sendsFade.setActive(false);
			mute.addListener(sendsFade);
		}

		// These names must match the buildItems strings exactly, including the trailing " >" in
		// "btn-next-ch >".
		Control prevLayer = items.findByName("btn-prev-ch");
		SelectLayerAction sl = (SelectLayerAction) actions.createAction("selectLayer");
		sl.layerId = -127;
		prevLayer.addListener(sl);

		Control nextLayer = items.findByName("btn-next-ch >");
		sl = (SelectLayerAction) actions.createAction("selectLayer");
		sl.layerId = -128;
		nextLayer.addListener(sl);

		Control groupIn = items.findByName("btn-in");
		// In and Out select mute group 0 and mute group 1.
		MuteGroupAction mutegroup = (MuteGroupAction) actions.createAction("mutegroup");
		mutegroup.groupIndex = 0;
		groupIn.addListener(mutegroup);

		Control groupOut = items.findByName("btn-out");
		mutegroup = (MuteGroupAction) actions.createAction("mutegroup");
		mutegroup.groupIndex = 1;
		groupOut.addListener(mutegroup);

		Control punch = items.findByName("btn-q.Punch");
		SendsFader punchEffects = (SendsFader) actions.createAction("sendsOnFader");
		// Q.Punch uses index -1 and, unlike the strip actions, is not set inactive.
		punchEffects.index = -1;
		punch.addListener(punchEffects);
	}

	@Override
	public final ArrayList buildItems(AppComponents components) {
		// Controls are added in a fixed order: faders, knobs, the solo, mute, rec-ready and select
		// rows, then the single buttons.
		ArrayList result = new ArrayList();
		int i = 0;
		Control control;
		String name;
		while (i < 8) {
			// Names here come from DataFactory.concatWithNumber with the index and a prefix, while
			// onLayoutChanged looks them up as the prefix plus the index.
			name = DataFactory.concatWithNumber(i, "fdr-");
			control = new MidiFaderControl(components, this.device, i, name);
			result.add(control);
			i++;
		}

		// Twelve knobs are built, while onLayoutChanged attaches listeners only to knb-0 through
		// knb-7.
		for (i = 0; i < 12; i++) {
			name = DataFactory.concatWithNumber(i, "knb-");
			control = new MidiKnobControl(components, this.device, i, name);
			result.add(control);
		}

		// Strip toggles take the strip index first and a row number second (solo 3, mute 2,
		// rec-ready 1, select 7); labels count from 1, so i = 0 gives "Solo-1".
		for (i = 0; i < 8; i++) {
			name = DataFactory.concatWithNumber(i, "solo-");
			int idx = i + 1;
			String label = "Solo-" + idx;
			control = new MidiToggleControl(i, 3, components, this.device, name, label);
			result.add(control);
		}

		for (i = 0; i < 8; i++) {
			name = DataFactory.concatWithNumber(i, "mute-");
			int idx = i + 1;
			String label = "Mute-" + idx;
			control = new MidiToggleControl(i, 2, components, this.device, name, label);
			result.add(control);
		}

		for (i = 0; i < 8; ++i) {
			name = DataFactory.concatWithNumber(i, "recrdy-");
			int idx = i + 1;
			String label = "RecRdy-" + idx;
			control = new MidiToggleControl(i, 1, components, this.device, name, label);
			result.add(control);
		}

		for (i = 0; i < 8; i++) {
			name = DataFactory.concatWithNumber(i, "sel-");
			int idx = i + 1;
			String label = "Select-" + idx;
			control = new MidiToggleControl(i, 7, components, this.device, name, label);
			result.add(control);
		}

		// Fixed buttons share first arguments in groups and differ by the second, such as the six
		// with 24 and the six with 23.
		control = new MidiToggleControl(24, 3, components, this.device, "btn-off", "Off");
		result.add(control);

		control = new MidiToggleControl(24, 2, components, this.device, "btn-read", "Read");
		result.add(control);

		control = new MidiToggleControl(24, 4, components, this.device, "btn-write", "Write");
		result.add(control);

		control = new MidiToggleControl(24, 5, components, this.device, "btn-touch", "Touch");
		result.add(control);

		control = new MidiToggleControl(24, 1, components, this.device, "btn-latch", "Latch");
		result.add(control);

		control = new MidiToggleControl(24, 0, components, this.device, "btn-trim", "Trim");
		result.add(control);

		control = new MidiToggleControl(23, 2, components, this.device, "btn-fader", "Fader");
		result.add(control);

		control = new MidiToggleControl(23, 5, components, this.device, "btn-mutes", "Mutes");
		result.add(control);

		control = new MidiToggleControl(23, 1, components, this.device, "btn-pans", "Pans");
		result.add(control);

		control = new MidiToggleControl(23, 4, components, this.device, "btn-sends", "Sends");
		result.add(control);

		control = new MidiToggleControl(23, 3, components, this.device, "btn-s.Mute", "S.Mute");
		result.add(control);

		control = new MidiToggleControl(23, 0, components, this.device, "btn-plugin", "Plugin");
		result.add(control);

		control = new MidiToggleControl(26, 0, components, this.device, "btn-paste", "Paste");
		result.add(control);

		control = new MidiToggleControl(26, 1, components, this.device, "btn-cut", "Cut");
		result.add(control);

		control = new MidiToggleControl(26, 3, components, this.device, "btn-delete", "Delete");
		result.add(control);

		control = new MidiToggleControl(26, 4, components, this.device, "btn-copy", "Copy");
		result.add(control);

		control = new MidiToggleControl(11, 7, components, this.device, "btn-mix", "Mix");
		result.add(control);

		control = new MidiToggleControl(11, 6, components, this.device, "btn-edit", "Edit");
		result.add(control);

		control = new MidiToggleControl(11, 5, components, this.device, "btn-transp", "Transp");
		result.add(control);

		control = new MidiToggleControl(11, 4, components, this.device, "btn-memLoc", "MemLoc");
		result.add(control);

		control = new MidiToggleControl(9, 0, components, this.device, "btn-send A", "Send A");
		result.add(control);

		control = new MidiToggleControl(9, 1, components, this.device, "btn-send B", "Send B");
		result.add(control);

		control = new MidiToggleControl(9, 2, components, this.device, "btn-send C", "Send C");
		result.add(control);

		control = new MidiToggleControl(9, 3, components, this.device, "btn-send D", "Send D");
		result.add(control);

		control = new MidiToggleControl(11, 2, components, this.device, "btn-alt V", "Alt V");
		result.add(control);

		control = new MidiToggleControl(8, 3, components, this.device, "btn-pref", "Pref");
		result.add(control);

		control = new MidiToggleControl(14, 5, components, this.device, "btn-q.Punch", "Q.Punch");
		result.add(control);

		control = new MidiToggleControl(9, 5, components, this.device, "btn-pan", "Pan");
		result.add(control);

		control = new MidiToggleControl(9, 4, components, this.device, "btn-undo", "Undo");
		result.add(control);

		control = new MidiToggleControl(15, 4, components, this.device, "btn-rec", "Rec");
		result.add(control);

		// The label ends with a space; onLayoutChanged matches on the name "btn-prev-ch", not on
		// the label.
		control = new MidiToggleControl(10, 1, components, this.device, "btn-prev-ch", "Prev Ch ");
		result.add(control);

		control = new MidiToggleControl(10, 3, components, this.device, "btn-next-ch >", "Next Ch");
		result.add(control);

		control = new MidiToggleControl(10, 0, components, this.device, "btn-prev-bank", "Prev Bank");
		result.add(control);

		control = new MidiToggleControl(10, 2, components, this.device, "btn-next-bank", "Next Bank");
		result.add(control);

		control = new MidiToggleControl(14, 1, components, this.device, "btn-in", "In");
		result.add(control);

		control = new MidiToggleControl(14, 2, components, this.device, "btn-out", "Out");
		result.add(control);

		control = new MidiToggleControl(16, 2, components, this.device, "btn-left", "Left");
		result.add(control);

		control = new MidiToggleControl(16, 3, components, this.device, "btn-right", "Right");
		result.add(control);

		control = new MidiToggleControl(14, 3, components, this.device, "btn-rtz", "Rtz");
		result.add(control);

		control = new MidiToggleControl(14, 4, components, this.device, "btn-rt End", "Rt End");
		result.add(control);

		control = new MidiToggleControl(15, 0, components, this.device, "btn-stop", "Stop");
		result.add(control);

		control = new MidiToggleControl(15, 1, components, this.device, "btn-play", "Play");
		result.add(control);

		return result;
	}


	// Messages with value 0 and data 127 are ignored
	@Override
	public final void onGateChanged(int i, int note, int v) {
		// Only the pair of note 0 with value 127 is dropped; note 0 with value 0, or note 5 with
		// value 127, goes on to the base handler.
		if (note != 0 || v != 127) {
			super.onGateChanged(i, note, v);
		}
	}

	@Override
	public final int itemCount() {
		// Reports one item, where SecondaryMapper reports none.
		int itemCount = 1;
		return itemCount;
	}

	@Override
	public final boolean hasPending() {
		// Always false, so this mapper never reports pending work.
		return false;
	}

	@Override
	public final void onStart() {
		worker.start();
	}

	@Override
	public final void onStop() {
		worker.stop();
	}
}
