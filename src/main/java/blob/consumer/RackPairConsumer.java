/*
 * Single Callback class whose kind field selects one of five listener behaviours; each casts the
 * stored first and second objects to fixed types. Kind 0 rebinds a snapshot highlighter to a
 * menu's current and cursor slots. Kind 1 passes surround pan changes on, kind 2 pushes a track
 * selection, kind 3 assigns or clears a slot bank route, and any other kind adjusts a route plan.
 * A kind that does not match the stored objects throws ClassCastException on the first callback.
 */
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
			SuperRack.SnapshotHighlighter highlighter = (SuperRack.SnapshotHighlighter) this.first;
			MenuItemList snapshots = (MenuItemList) this.second;
			Integer sv = (Integer) item;
			Slot<Integer> cursorSlot;
			RackSelectConsumer snapshotCueListener = highlighter.snapshotCueListener;
			// Listeners come off the old slots before the new ones are fetched, so rebinding does
			// not leave stale listeners on the previous slots.
			if (highlighter.cueValue != null) {
				highlighter.cueValue.removeListener(snapshotCueListener);
			}
			if ((cursorSlot = highlighter.cueListener) != null) {
				cursorSlot.removeListener(highlighter);
			}
			MenuModel menu = snapshots.getDefaultItem();
			highlighter.cueValue = menu.current();
			highlighter.cueValue.addListener(snapshotCueListener);
			highlighter.cueListener = menu.cursorPosition();
			highlighter.cueListener.addListener(highlighter);
			return;
		}
		case 1: {
			// SurroundPanLink 1
			SurroundPanLink link = (SurroundPanLink) this.first;
			SurroundPanLink.PanTargetLink target = (SurroundPanLink.PanTargetLink) this.second;
			final Float gv = (Float) item;
			// The updating flag blocks re-entry while this change is applied. Throttled changes
			// and changes with no source are ignored.
			if (link.updating || link.smoothing.isThrottled(ref) || ref == null) {
				return;
			}
			link.updating = true;
			BindableSetting linkSetting = target.channel.link;
			// A missing link setting counts as unlinked. Unlinked, the target gets the link's
			// current gain and angle directly; linked, the whole link refreshes from the source.
			boolean linked = linkSetting != null ? (boolean) linkSetting.enabled.get() : false;
			if (!linked) {
				target.applyPan((Float) link.gainParam.value, (Float) link.angleParam.value, false);
				link.updating = false;
			} else {
				link.refresh(ref);
				link.updating = false;
			}
			return;
		}
		case 2: {
			// RoutingBinder 2
			RoutingBinder binder = (RoutingBinder) this.first;
			Track track = (Track) this.second;
			Boolean alSelect = (Boolean) item;
			// Changes whose source is the binder itself are skipped, so the binder's own updates
			// do not push the track again.
			if (ref != binder) {
				binder.pushSelection(track);
			}
			return;
		}
		case 3: {
			// SlotBank.SlotItem 3
			SlotBank.SlotItem slotItem = (SlotBank.SlotItem) this.first;
			GlobalSettingsSession sessionCtx = (GlobalSettingsSession) this.second;
			Integer choice = (Integer) item;
			if (ref != slotItem) {
				int idx = (int) choice;
				// -1 clears the slot after forwarding 0. Any other value indexes
				// sessionCtx.channels and forwards 1.
				if (idx == -1) {
					slotItem.forwardToRoute(0, ref);
					slotItem.clearSlot();
				} else {
					// idx must lie within sessionCtx.channels; a negative value other than -1
					// throws.
					slotItem.assignedRoute = sessionCtx.channels[idx];
					slotItem.forwardToRoute(1, ref);
				}
			}
			return;
		}
		default: {
			// RoutePlanner 4
			RouteState state = (RouteState) this.first;
			RoutePlanner planner = (RoutePlanner) this.second;
			Integer index = (Integer) item;
			int requested = (int) index;
			ValueHolder<Integer> indexSignal = state.indexSignal;
			// A requested index below the current one lowers indexSignal first, so planning starts
			// from the smaller value. Larger requests leave it unchanged.
			if (requested < (int) indexSignal.value) {
				indexSignal.transfer(index, state, indexSignal);
			}
			if (ref != state) {
				try {
					// The source of the plan's last entry supplies the new channel range index. A
					// Label thrown while planning leaves the channel range untouched.
					ArrayList<PlanEntry> plan = planner.planEntries(
							state.sourceRange, null, indexSignal.value,
							(Integer) state.limitSignal.value, -1);
					PlanEntry lastEntry = plan.get(plan.size() - 1);
					SignalSource entry = lastEntry.source;
					state.channelRange.index().set(entry.index, state);
				} catch (Label dpe) {
				}
			}
			return;
		}
		}
	}
}
