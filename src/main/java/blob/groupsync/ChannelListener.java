/*
 * Routes a value change to one of three behaviours chosen by the kind given at construction,
 * casting owner, target and value to the types that kind expects. Kind 0 turns a track's
 * comma-separated "#D<n>"/"#M<n>" list back into its DCA and mute slot states. Kind 1 copies a
 * channel from an Automixer into the target's group, and every other kind hands a float to
 * PairSwitch.shiftSource.
 */
package blob.groupsync;

import blob.automix.Automixer;
import blob.mixer27.Channel;
import blob.dynamics2.MuteGroups;
import blob.grouping.PairSwitch;
import blob.session12.ExtraSession;
import blob.mixer21.Track;
import blob.binding7.Callback;
import blob.binding7.Slot;

public final class ChannelListener implements Callback {
	public final int kind;
	public final Object owner;
	public final Object target;

	public ChannelListener(int kind, Object owner, Object target) {
		this.kind = kind;
		this.owner = owner;
		this.target = target;
	}

	@Override
	public final void onValueChanged(Object value, Object src) {
		switch (kind) {
		case 0: {
			SelectionPublisher selector = (SelectionPublisher) owner;
			Track track = (Track) target;
			String list = (String) value;
			// Writes made by the selector itself are skipped, since publishSelection tags them
			// with the selector as source, so a published list is not read back in.
			if (src != selector) {
				ExtraSession cfg = selector.config;
				Slot[] muteSlots = null;
				MuteGroups modulation = track.modulation;
				Slot[] dcas = modulation == null ? null : modulation.dcaSlots;
				if (dcas != null) {
					// updateSelection reads the list from the track's context slot, not from
					// value; e.g. the list "#D2,#M1" leaves only DCA slot 1 and mute slot 0 on.
					for (int i = 0; i < cfg.model.dcaBus.count; ++i) {
						RoutingBinder.ListSyncHelper.updateSelection(track, "#D" + (i + 1), dcas[i], owner);
					}
					modulation = track.modulation;
					muteSlots = modulation == null ? null : modulation.muteSlots;
					for (int i = 0; i < cfg.muteGroups.length; ++i) {
						RoutingBinder.ListSyncHelper.updateSelection(track, "#M" + (i + 1), muteSlots[i], owner);
					}
				}
			}
			break;
		}
		case 1: {
			Automixer mixer = (Automixer) owner;
			Channel listener = (Channel) target;
			int index = (Integer) value;
			if (index < mixer.channels.length) {
				listener.getGroup().set(mixer.channels[index], src);
			}
			break;
		}
		default: {
			PairSwitch panel = (PairSwitch) owner;
			Slot r = (Slot) target;
			Float v = (Float) value;
			if (src != null && src != panel) {
				panel.shiftSource(v, panel.cachedFirst, r);
			}
			break;
		}
		}
	}
}
