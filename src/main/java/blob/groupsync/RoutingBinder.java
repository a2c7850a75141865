/*
 * Keeps each track's context string in step with its DCA and mute-group assignments, naming them
 * by DCA channel name and mute-group label rather than by number. pushSelection joins the names of
 * active slots into a comma list, and refreshChannel does the reverse, turning each slot on or off
 * by whether its name is in that list. The constructor registers the binder on every DCA name and
 * group label, so a rename re-evaluates all channels, and attaches per-track listeners to the
 * filters and the context slot. Writes made here carry this binder as their source, which
 * TrackSyncListener uses to skip them.
 */
package blob.groupsync;

import blob.consumer.RackPairConsumer;
import blob.dynamics2.MuteGroups;
import blob.surround.ParameterListener;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.mutegroup.MuteGroupBase;
import blob.session12.MixerSessionBase;
import blob.mixer21.Track;
import blob.binding7.Callback;
import blob.binding7.Slot;

import java.util.List;

public final class RoutingBinder implements Callback {
	public final MixerSessionBase config;
	public final InputSync listener;

	public RoutingBinder(MixerSessionBase config) {
		this.config = config;
		this.listener = new InputSync();
		// With no mute groups nothing is registered, not even the DCA name listeners.
		if (config.muteGroups == null) {
			return;
		}

		// Register for DCA name and mute group label changes
		for (ProcessorModule ch2 : (List<ProcessorModule>) MixerBase.channelsInRange(config.model.dcaBus, config.channels)) {
			ch2.settings.nameModel.addListener(this);
		}

		for (MuteGroupBase g : config.muteGroups) {
			g.labelParam.addListener(this);
		}

		for (ProcessorModule ch : config.channels) {
			Track ch3 = (Track) ch;
			MuteGroups p = ch3.modulation;
			if (p != null) {
				p.dcaFilter.addListener(new TrackSyncListener(this, ch3));
				if (ch3.modulation.muteFilter != null) {
					ch3.modulation.muteFilter.addListener(new RackPairConsumer(2, this, ch3));
				}
				((Slot) ch3.chain.context).addListener(new ParameterListener(1, this, ch3));
			}
		}
	}

	public abstract static class ListSyncHelper {
		/**
		 * Matches itemName against whole comma-separated entries, case-sensitively, and writes the
		 * slot only when its state must change; e.g. the list "Kick,Vox" sets the "Vox" slot true
		 * but the "Vo" slot false.
		 */
		public static void updateSelection(ProcessorModule context, String itemName, Slot slot, Object source) {
			if (itemName.isEmpty()) {
				return;
			}

			Track ch3 = (Track) context;
			String currentList = (String) ((Slot) ch3.chain.context).get();
			// A null list counts as empty and turns the slot off; spaces are kept, so "Kick, Vox"
			// holds " Vox", not "Vox".
			String[] items = (currentList == null ? new String[0] : currentList.split(","));

			for (String item : items) {
				if (item.equals(itemName)) {
					// Item is in the list, ensure slot is true
					if ((Boolean) slot.get()) {
						return;
					}
					slot.set(Boolean.TRUE, source);
					return;
				}
			}

			// Item not in the list, turn off slot if it was on
			boolean wasOn = (Boolean) slot.get();
			if (wasOn) {
				slot.set(Boolean.FALSE, source);
			}
		}
	}

	public static final class InputSync extends ListSyncHelper {
	}

	public static final class GroupSync extends ListSyncHelper {
	}

	@Override
	public final void onValueChanged(Object value, Object source) {
		String name = (String) value;
		for (ProcessorModule channel : config.channels) {
			refreshChannel(channel);
		}
	}

	public final void pushSelection(Track track) {
		MuteGroups modulation = track.modulation;
		Slot<Boolean>[] dcaSlots = modulation.dcaSlots;
		Slot<Boolean>[] muteSlots = modulation.muteSlots;
		List<ProcessorModule> list = (List<ProcessorModule>) MixerBase.channelsInRange(config.model.dcaBus, config.channels);

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < dcaSlots.length; i++) {
			// DCA slot i takes the name of the i-th DCA channel; e.g. DCA slots [on, off, on]
			// named Kick, Bass and Vox, plus mute slot 0 labelled Band, give "Kick,Vox,Band".
			if (dcaSlots[i].get()) {
				if (sb.length() > 0) sb.append(",");
				sb.append(list.get(i).settings.nameModel.get());
			}
		}

		MuteGroupBase[] groups = config.muteGroups;
		for (int i = 0; i < muteSlots.length; i++) {
			if (muteSlots[i].get()) {
				if (sb.length() > 0) sb.append(",");
				sb.append(groups[i].labelParam.get());
			}
		}
		((Slot) track.chain.context).set(sb.toString(), this);
	}

	public final void refreshChannel(ProcessorModule ch3) {
		MuteGroups p = ch3.modulation;
		Slot<Boolean>[] dst = p == null ? null : p.dcaSlots;
		if (dst != null) {
			int i = 0;
			for (ProcessorModule ch2 : (List<ProcessorModule>) MixerBase.channelsInRange(config.model.dcaBus, config.channels)) {
				listener.updateSelection(ch3, ch2.settings.nameModel.get(), dst[i], this);
				++i;
			}

			p = ch3.modulation;
			dst = p == null ? null : p.muteSlots;
			i = 0;
			for (MuteGroupBase g : config.muteGroups) {
				listener.updateSelection(ch3, g.labelParam.get(), dst[i], this);
				++i;
			}
		}
	}
}
