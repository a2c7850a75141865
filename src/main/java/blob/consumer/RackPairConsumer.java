package blob.consumer;

import blob.groupsync.RoutingBinder;
import blob.binding2.BindableSetting;
import blob.label.Label;
import blob.menu2.MenuItemList;
import blob.menu2.MenuModel;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.routeplan.PlanEntry;
import blob.routeplan.RoutePlanner;
import blob.routeplan.RouteState;
import blob.session12.GlobalSettingsSession;
import blob.routing13.SignalSource;
import blob.automix2.SlotBank;
import blob.surround.SurroundPanLink;
import blob.mixer21.Track;
import blob.pref.ValueHolder;

import java.util.ArrayList;

import org.dranevik.mixingstation.integrations.superrack.SuperRack;

/**
 * Same dispatch scheme as the single-target consumers, but each kind gets two bound objects.
 */
public final class RackPairConsumer implements Callback {

	public final int kind;
	public final Object first;
	public final Object second;

	public RackPairConsumer(int kind, Object first, Object second) {
		this.kind = kind;
		this.first = first;
		this.second = second;
	}

	@Override
	public final void onValueChanged(Object item, Object ref) {
		switch (kind) {
		case 0: {
			// SnapshotHighlighter 0
			SuperRack.SnapshotHighlighter hl = (SuperRack.SnapshotHighlighter) this.first;
			MenuItemList sn = (MenuItemList) this.second;
			Integer sv = (Integer) item;
			Slot<Integer> sl;
			RackSelectConsumer usbCtr3 = hl.snapshotCueListener;
			// Both listeners are removed from their old slots before being attached to the current
			// default menu's slots, so repeated calls never stack listeners.
			if (hl.cueValue != null) {
				hl.cueValue.removeListener(usbCtr3);
			}
			if ((sl = hl.cueListener) != null) {
				sl.removeListener(hl);
			}
			MenuModel baseSheet = sn.getDefaultItem();
			hl.cueValue = baseSheet.current();
			hl.cueValue.addListener(usbCtr3);
			hl.cueListener = baseSheet.cursorPosition();
			hl.cueListener.addListener(hl);
			return;
		}
		case 1: {
			// SurroundPanLink 1
			SurroundPanLink inner1 = (SurroundPanLink) this.first;
			SurroundPanLink.PanTargetLink ent = (SurroundPanLink.PanTargetLink) this.second;
			final Float gv = (Float) item;
			// This is a re-entrancy guard. Changes coming from smoothing, or with no source, are
			// ignored.
			if (inner1.updating || inner1.smoothing.isThrottled(ref) || ref == null) {
				return;
			}
			inner1.updating = true;
			BindableSetting stCfg = ent.channel.link;
			// A channel without a link setting counts as unlinked. Unlinked channels get pan from
			// this link's gain and angle; linked ones sync from the source.
			boolean sUp = stCfg != null ? (boolean) stCfg.enabled.get() : false;
			if (!sUp) {
				ent.applyPan((Float) inner1.gainParam.value, (Float) inner1.angleParam.value, false);
				inner1.updating = false;
			} else {
				inner1.refresh(ref);
				inner1.updating = false;
			}
			return;
		}
		case 2: {
			// RoutingBinder 2
			RoutingBinder r = (RoutingBinder) this.first;
			Track tr = (Track) this.second;
			Boolean alSelect = (Boolean) item;
			if (ref != r) {
				r.pushSelection(tr);
			}
			return;
		}
		case 3: {
			// SlotBank.SlotItem 3
			SlotBank.SlotItem si = (SlotBank.SlotItem) this.first;
			GlobalSettingsSession sessionCtx = (GlobalSettingsSession) this.second;
			Integer choice = (Integer) item;
			if (ref != si) {
				int idx = (int) choice;
				// -1 clears the slot after forwarding 0. Any other value indexes
				// sessionCtx.channels and forwards 1.
				if (idx == -1) {
					si.forwardToRoute(0, ref);
					si.clearSlot();
				} else {
					si.assignedRoute = sessionCtx.channels[idx];
					si.forwardToRoute(1, ref);
				}
			}
			return;
		}
		default: {
			// RoutePlanner 4
			RouteState state = (RouteState) this.first;
			RoutePlanner sCh = (RoutePlanner) this.second;
			Integer rv = (Integer) item;
			int requested = (int) rv;
			ValueHolder<Integer> pSt = state.indexSignal;
			// The index is only ever lowered, mirroring the limit that only rises, so the planned
			// range can only widen.
			if (requested < (int) pSt.value) {
				pSt.transfer(rv, state, pSt);
			}
			if (ref != state) {
				try {
					ArrayList<PlanEntry> stPls = sCh.planEntries(
							state.sourceRange, null, pSt.value,
							(Integer) state.limitSignal.value, -1);
					// The last plan entry chooses the source, so at least one entry is required. A
					// Label thrown while planning leaves the bus assignment unchanged.
					PlanEntry cBp = stPls.get(stPls.size() - 1);
					SignalSource entry = cBp.source;
					state.channelRange.index().set(entry.index, state);
				} catch (Label dpe) {
				}
			}
			return;
		}
		}
	}
}
