/*
 * Defines a surface layout that passes type code 20 to the base surface, and binds its buttons to
 * actions. buildItems starts from the base controls and appends switch elements with codes 40 to
 * 101, then one fader with its touch element. It sorts so touch elements fall last, then appends
 * two label displays. ButtonLayerBinding maps button uids to callbacks, all built with mode 0,
 * using the same uid strings that buildItems creates.
 */
package blob.controlsurface;

import blob.handlers.DataFactory;
import blob.channel.SendsFader;
import blob.control3.Control;
import blob.device5.Device;
import blob.mapping2.ControlBinding;
import blob.notify.AppComponents;
import blob.surface2.FaderElement;
import blob.surface2.FaderTouchElement;
import blob.surface2.LabelElement;
import blob.surface2.SwitchElement;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Control surface layout with channel, function and transport buttons, one fader and 7-segment displays.
 */
public class ButtonLayer extends ControlSurface {
	
	public ButtonLayer(Device device) {
		super((byte) 20, device);
	}
	
	@Override
	public ArrayList buildItems(AppComponents context) {
		ArrayList buttons = new ArrayList();
		addControls(buttons, context);
		
		buttons.add(new SwitchElement(4, 40, context, host, "assign-1-btn", "Assign-1"));
		buttons.add(new SwitchElement(4, 41, context, host, "assign-2-btn", "Assign-2"));
		buttons.add(new SwitchElement(4, 42, context, host, "pan-btn", "Pan"));
		buttons.add(new SwitchElement(4, 43, context, host, "plugins-btn", "Plugins"));
		buttons.add(new SwitchElement(4, 44, context, host, "eq-btn", "EQ"));
		buttons.add(new SwitchElement(4, 45, context, host, "inst-btn", "Instr."));
		
		// Ch
		buttons.add(new SwitchElement(4, 46, context, host, "bnk-l-btn", "Bank prev"));
		buttons.add(new SwitchElement(4, 47, context, host, "bnk-r-btn", "Bank next"));
		buttons.add(new SwitchElement(4, 48, context, host, "ch-l-btn", "Ch prev"));
		buttons.add(new SwitchElement(4, 49, context, host, "ch-r-btn", "Ch next"));
		
		buttons.add(new SwitchElement(4, 50, context, host, "flip-btn", "Flip"));
		buttons.add(new SwitchElement(4, 51, context, host, "edit-btn", "Edit"));
		buttons.add(new SwitchElement(4, 52, context, host, "name-btn", "Name/Value"));
		buttons.add(new SwitchElement(4, 53, context, host, "smpte-btn", "Smpte"));
		
		// Adds 16 function buttons with codes 54 to 69. Index 0 gets code 54 and label "F1", and
		// index 15 gets code 69 and label "F16", so the fixed codes resume at 70. Uids are built
		// with the same concatWithNumber call as the keys in ButtonLayerBinding.rebuild.
		for (int code = 0; code < 16; code++) {
			buttons.add(new SwitchElement(4, 54 + code, context, host, DataFactory.concatWithNumber(code, "f-btn-"), "F" + (code + 1)));
		}
		
		buttons.add(new SwitchElement(4, 70, context, host, "ctrl-btn", "Ctrl"));
		buttons.add(new SwitchElement(4, 71, context, host, "option-btn", "Option"));
		buttons.add(new SwitchElement(4, 72, context, host, "snap-btn", "Snapshot"));
		buttons.add(new SwitchElement(4, 73, context, host, "shift-btn", "Shift"));
		
		buttons.add(new SwitchElement(4, 74, context, host, "read-btn", "Read/Off"));
		buttons.add(new SwitchElement(4, 75, context, host, "write-btn", "Write"));
		buttons.add(new SwitchElement(4, 76, context, host, "undo-btn", "Undo"));
		buttons.add(new SwitchElement(4, 77, context, host, "save-btn", "Save"));
		
		buttons.add(new SwitchElement(4, 78, context, host, "touch-btn", "Touch"));
		buttons.add(new SwitchElement(4, 79, context, host, "redo-btn", "Redo"));
		buttons.add(new SwitchElement(4, 80, context, host, "fdr-grp-btn", "Fdr grp"));
		buttons.add(new SwitchElement(4, 81, context, host, "clr-solo-btn", "Clr solo"));
		
		buttons.add(new SwitchElement(4, 82, context, host, "mrkr-btn", "Marker"));
		buttons.add(new SwitchElement(4, 83, context, host, "mixer-btn", "Mixer"));
		buttons.add(new SwitchElement(4, 84, context, host, "from-l-btn", "From <-"));
		buttons.add(new SwitchElement(4, 85, context, host, "from-r-btn", "From ->"));
		buttons.add(new SwitchElement(4, 86, context, host, "end-btn", "End"));
		
		buttons.add(new SwitchElement(4, 87, context, host, "pi-btn", "Pi"));
		buttons.add(new SwitchElement(4, 88, context, host, "po-btn", "Po"));
		buttons.add(new SwitchElement(4, 89, context, host, "loop-btn", "Loop"));
		buttons.add(new SwitchElement(4, 90, context, host, "home-btn", "Home"));
		
		buttons.add(new SwitchElement(4, 91, context, host, "rewind-btn", "Rewind"));
		buttons.add(new SwitchElement(4, 92, context, host, "ff-btn", "Fast forwd"));
		buttons.add(new SwitchElement(4, 93, context, host, "stop-btn", "Stop"));
		buttons.add(new SwitchElement(4, 94, context, host, "play-btn", "Play"));
		buttons.add(new SwitchElement(4, 95, context, host, "rec-btn", "Record"));
		
		buttons.add(new SwitchElement(4, 96, context, host, "arr-u-btn", "Arrow Up"));
		buttons.add(new SwitchElement(4, 97, context, host, "arr-d-btn", "Arrow down"));
		buttons.add(new SwitchElement(4, 98, context, host, "arr-l-btn", "Arrow left"));
		buttons.add(new SwitchElement(4, 99, context, host, "arr-r-btn", "Arrow right"));
		
		buttons.add(new SwitchElement(4, 100, context, host, "zoom-btn", "Zoom"));
		buttons.add(new SwitchElement(4, 101, context, host, "scrub-btn", "Scrub"));
		
		FaderElement fader = new FaderElement(context, host, 8, "fdr-8");
		// The fader is also kept in the inherited items list, which none of the switches are added
		// to.
		items.add(fader);
		buttons.add(fader);

		buttons.add(new FaderTouchElement(context, host, 8, "fdr-touch-8"));
		
		// The comparator moves uids starting with "fdr-touch-" behind all others, and
		// Collections.sort is stable, so the remaining order is kept. The displays are added after
		// sorting, so they stay at the very end, behind the touch element.
		Collections.sort(buttons, new TouchFirstComparator());
		
		// displays
		buttons.add(new LabelElement(73, 10, context, host, "7-Segment Time", "seg-tc"));
		buttons.add(new LabelElement(75, 2, context, host, "7-Segment Assign", "seg-as"));
		return buttons;
	}
	@Override
	public int itemCount() {
		return 2;
	}
	@Override
	public final String localize(String match) {
		if ("assign-1".equals(match)) {
			return "assign-1-btn";
		}
		else {
			return "assign-2".equals(match) ? "assign-2-btn" : match;
		}
	}
	@Override
	public ControlBinding createAction(AppComponents context) {
		// Each call returns a new binding tied to this surface's device.
		return new ButtonLayerBinding(context, host);
	}
	public static final class ButtonLayerBinding extends ChannelBinder {
		
		public ButtonLayerBinding(AppComponents context, Device device) {
			super(context, device);
		}
		
		@Override
		public final void rebuild() {
			// The base rebuild runs first, so the entries put below are added after its entries.
			super.rebuild();
			
			for (int i = 0; i < 16; i++) {
				// Each of the 16 callbacks keeps its own index, and apply creates a fresh
				// sendsOnFader action with that index; the callback for i = 3 sets route index 3.
				bindings.put(DataFactory.concatWithNumber(i, "f-btn-"), new ControlBinding.IndexedCallback(i) {
					@Override
					public final void apply(Control target) {
						SendsFader route = (SendsFader) stateHelper.factory.createAction("sendsOnFader");
						route.index = index;
						target.addListener(route);
					}
				});
			}
			// Pan, plugins, inst and assign-1 change the action layer to 0, 1, 2 and 3 with prefix
			// "Ch knob-", since each action's mode 0 casts context to ButtonLayerBinding.
			bindings.put("pan-btn", new ChannelKnobAction(this, 0));
			bindings.put("plugins-btn", new DynamicChannelAction(this, 0));
			bindings.put("inst-btn", new BusMasterChannelAction(this, 0));
			bindings.put("assign-1-btn", new FxSlotAction(this, 0));
			// Bank buttons select layers -127 and -128 through SendsFaderAction and
			// FxBypassAction. The channel buttons scroll by midiScrollLayer steps: ch-r by -4
			// through MidiScrollAction and ch-l by +4 through ChannelLabelAction.
			bindings.put("bnk-l-btn", new SendsFaderAction(this, 0));
			bindings.put("bnk-r-btn", new FxBypassAction(this, 0));
			bindings.put("ch-r-btn", new MidiScrollAction(this, 0));
			bindings.put("ch-l-btn", new ChannelLabelAction(this, 0));
		}
	}
}
