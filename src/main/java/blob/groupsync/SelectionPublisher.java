/*
 * Mirrors each track's DCA and mute-group assignments into its context slot as numbered tokens
 * rather than names. For every track with modulation, DispatchListener kind 0 on the DCA filter
 * and on the optional mute filter calls publishSelection. ChannelListener kind 0 on the context
 * slot applies an edited list back to the slots. Both listeners skip changes whose source is this
 * publisher.
 */
package blob.groupsync;

import blob.model.Binder2;
import blob.dynamics2.MuteGroups;
import blob.module.ProcessorModule;
import blob.session12.ExtraSession;
import blob.mixer21.Track;
import blob.binding7.Slot;
import blob.wing.ForwardingSource;

public final class SelectionPublisher {
	public final ExtraSession config;

	public SelectionPublisher(ExtraSession config) {
		this.config = config;
		if (config.muteGroups == null) {
			return;
		}

		ProcessorModule[] channels = config.channels;
		for (ProcessorModule module : channels) {
			Track ch = (Track) module;
			MuteGroups p = ch.modulation;
			if (p != null) {
				p.dcaFilter.addListener(new DispatchListener(0, this, ch));
				ForwardingSource muteFilter = ch.modulation.muteFilter;
				if (muteFilter != null) {
					muteFilter.addListener(new DispatchListener(0, this, ch));
				}
				((Slot) ch.chain.context).addListener(new ChannelListener(0, this, ch));
			}
		}
	}

	// Writes the assigned DCAs and mute groups as "#D<n>" / "#M<n>" tokens
	public final void publishSelection(Track track) {
		MuteGroups modulation = track.modulation;
		Slot<Boolean>[] dcaSlots = modulation.dcaSlots;
		Slot<Boolean>[] muteSlots = modulation.muteSlots;

		StringBuilder sb = new StringBuilder();
		// Numbers are 1-based: DCA slots [off, on] and mute slots [on] give "#D2,#M1"; with
		// nothing active, the slot gets an empty string.
		for (int i = 0; i < dcaSlots.length; ++i) {
			if (dcaSlots[i].get()) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append("#D" + (i + 1));
			}
		}

		for (int i = 0; i < muteSlots.length; ++i) {
			if (muteSlots[i].get()) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append("#M" + (i + 1));
			}
		}

		((Slot) track.chain.context).set(sb.toString(), this);
	}
}
