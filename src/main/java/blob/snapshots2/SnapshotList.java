/*
 * Presents the console's snapshots as a scrollable menu and sends snapshot commands through the
 * scheduler. loadShow fills the list with an "Init" entry and the show's names, then copies the
 * show's flags into the boolean flag preferences. The constructor creates those flags and splits
 * them into per-bus sublists keyed by bus id, which getBindings pairs with each bus's channels.
 * Selecting, removing, renaming and scrolling each dispatch a SceneActionDto with its own code.
 * The list listeners keep each item's index equal to its list position.
 */
package blob.snapshots2;

import blob.mixer20.Bus;
import blob.menu2.MenuItem;
import blob.menu2.MenuItemList;
import blob.menu2.MenuModel;
import blob.fxpanel.EffectDispatcher;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.observable.ObservableList;
import blob.binding7.ListListener;
import blob.reactive.ReactiveList;
import blob.binding7.Slot;
import blob.showfile.ShowReader;
import blob.storage.NamedFlag;
import blob.storage.StorageManager;
import blob.storage.StorageProvider;
import blob.storage.TrackBinding;
import blob.validate.Validator;
import blob.pref.StringValue;
import blob.pref.ValueHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.impl.mackie.dl32s.network.actions.SceneActionDto;

public final class SnapshotList extends MenuItemList implements MenuModel, ListListener, StorageProvider {

	public final ObservableList<SnapshotItem> items = new ObservableList<>();
	/**
	 * Cursor position returned by cursorPosition.
	 */
	public final ValueHolder selectedIndex = new ValueHolder<>(0);
	/**
	 * Current-snapshot preference, registered with the scheduler and set by removeItem.
	 */
	public final Slot<Integer> currentIndex;
	public final Slot<Boolean> allShow;

	public final HashMap slotsByRoute = new HashMap<>();
	public final ArrayList showFlags = new ArrayList<>();

	public final MixerBase<?> context;

	@Override
	public final boolean isScrollable() {
		return true;
	}

	@Override
	public final Slot<Integer> cursorPosition() {
		return selectedIndex;
	}

	public SnapshotList(MixerBase<?> context) {
		this.context = context;
		currentIndex = context.dataSource.resourcePref(0, "/cfg/8");
		context.scheduler.put(currentIndex);
		items.addListener(this);
		// Creates one flag per channel plus one more.
		int count = context.model.getTotalChannels() + 1;
		// Running offset into showFlags; it shadows the field, which is assigned above.
		int currentIndex = 0;
		for (int i = 0; i < count; i++) {
			var slot = context.dataSource.booleanPref("/show/" + (i + 1), false);
			context.scheduler.put(slot);
			showFlags.add(slot);
		}

		var model = context.model;
		for (var bus : new Bus[] { model.inputBus, model.auxBus, model.fxSendBus, model.fxReturnBus, model.groupBus,
				model.mainBus, model.mixBus, model.dcaBus, model.matrixBus }) {
			if (bus.count != 0) {
				// Sublists are views of showFlags, so each holds the same slot objects. Example:
				// 32 inputs then 8 aux take flags 0 to 31 and 32 to 39, and the offset ends at 40.
				this.slotsByRoute.put(bus.id, showFlags.subList(currentIndex, bus.count + currentIndex));
				currentIndex += bus.count;
			}
		}
		// The flag just past the last bus range becomes allShow, which is index 40 in that
		// example.
		allShow = (Slot<Boolean>) showFlags.get(currentIndex);

	}

	// Rebuilds the list with "Init" plus the show's snapshot names and applies the stored show flags
	public final void loadShow(ShowReader.ShowContents show) {
		ArrayList names = show.names;
		// Detached so onInserted does not renumber on every add; each item already gets its
		// final index when constructed.
		items.removeListener(this);
		items.clear();
		SnapshotItem init = new SnapshotItem(0);
		init.name.set("Init", null);
		items.add(init);
		for (int i = 0; i < names.size(); i++) {
			SnapshotItem item = new SnapshotItem(i + 1);
			item.name.set((String) names.get(i), null);
			items.add(item);
		}
		items.addListener(this);
		// show.flags is read in step with showFlags, so it must have at least as many entries.
		for (int i = 0; i < showFlags.size(); i++) {
			((Slot) showFlags.get(i)).set(show.flags[i], null);
		}
	}

	@Override
	public final String getTypeName() {
		return "Snapshot";
	}

	@Override
	public final String getTitle() {
		return EffectDispatcher.pluralTypeName(this);
	}

	@Override
	public final Validator[] getComponents() {
		return EffectDispatcher.createValidators(this);
	}

	@Override
	public final ObservableList<? extends MenuItem> getItemList() {
		return this.items;
	}

	@Override
	public final <T extends MenuModel> T findItem(int selectedIndex) {
		return (T) this;
	}

	@Override
	public final Slot<Integer> current() {
		return this.currentIndex;
	}

	@Override
	public MenuItem getItem(int index) {
		return items.get(index);
	}

	@Override
	public MenuItem getItemBefore(int fromIndex) {
		return findNextEnabled(items, fromIndex);
	}

	@Override
	public MenuItem getItemAfter(int fromIndex) {
		return findPrevEnabled(items, fromIndex);
	}

	@Override
	public void insertItem(MenuItem item, int index) {
	}

	@Override
	public boolean isSelectable() {
		return true;
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public int getDepth() {
		return items.size();
	}

	@Override
	public int getCount() {
		return 16;
	}

	@Override
	public boolean isEditing() {
		return false;
	}

	@Override
	public boolean isRoot() {
		return true;
	}

	@Override
	public boolean isLocked() {
		return true;
	}

	@Override
	public void selectIndex(int index) {
		if (index < 1)
			return;
		// Indices below 1 are ignored, so the "Init" entry at 0 never dispatches.
		SceneActionDto action = new SceneActionDto();
		action.index = index;
		context.scheduler.dispatch(action, "dSnp");
	}

	@Override
	public void setItemName(int index, String name) {
	}

	@Override
	public void removeItem(MenuItem item) {
		// A null item uses items.size(), one past the last entry; the chosen index is also written
		// to currentIndex.
		int index = items.size();
		if (item != null) {
			index = item.getIndex();
		}

		SceneActionDto scene = new SceneActionDto();
		scene.index = index;
		context.scheduler.dispatch(scene, "oSnp");
		currentIndex.set(index, null);
	}

	@Override
	public void renameItem(MenuItem item, String name) {
		int index = item.getIndex();
		SceneActionDto scene = new SceneActionDto();
		scene.index = index;
		scene.name = name;
		context.scheduler.dispatch(scene, "rSnp");
	}

	@Override
	public void scrollToIndex(int index) {
		SceneActionDto scene = new SceneActionDto();
		scene.index = index;
		context.scheduler.dispatch(scene, "lSnp");
	}

	@Override
	public void onRemoved(Object source, ReactiveList list, int index, int count) {
		SnapshotItem item = (SnapshotItem) source;
		// Renumbers from the removal point so every item's index again equals its list position.
		for (int i = index; i < this.items.size(); i++) {
			items.get(i).index = i;
		}
	}

	@Override
	public void onReplaced(Object fromItem, Object toItem, ReactiveList list, int index) {
		SnapshotItem fromScene = (SnapshotItem) fromItem;
		SnapshotItem toScene = (SnapshotItem) toItem;
	}

	@Override
	public boolean onInserted(Object source, ReactiveList list, int index, int count) {
		SnapshotItem item = (SnapshotItem) source;
		// Same renumbering after an insert; the items after it shift up.
		for (int i = index; i < this.items.size(); i++) {
			items.get(i).index = i;
		}
		return false;
	}

	@Override
	public void onRemoving(ObservableList list, int index, int count) {

	}

	@Override
	public final StorageProvider getDisplayInfo() {
		return this;
	}

	@Override
	public final StorageManager[] getStorages() {
		// Exposes the "All" flag as the only entry of a single storage.
		StorageManager routingMatrix = new StorageManager("Routing");
		routingMatrix.addEntry(new NamedFlag("All", allShow));
		return new StorageManager[] { routingMatrix };
	}

	@Override
	public final TrackBinding[] getBindings() {
		MixerBase<?> mixer = context;
		List<Bus> buses = mixer.model.getBuses();
		ArrayList<TrackBinding> slots = new ArrayList<>();
		for (var bus : buses) {
			var track = Integer.valueOf(bus.id);
			int index = 0;
			// The index advances once per channel, so a bus's nth channel is bound to the nth flag
			// of that bus's sublist.
			List slotUsage = (List) slotsByRoute.get(track);
			List<ProcessorModule> channels = MixerBase.channelsInRange(bus, mixer.channels);
			for (ProcessorModule e : channels) {
				slots.add(new TrackBinding(e, (Slot) slotUsage.get(index++)));
			}
		}
		return slots.toArray(new TrackBinding[0]);
	}

	/**
	 * A menu entry whose index is mutable so the list listeners can renumber it. Example: the item
	 * at index 3 named "A" shows number 4 but displays the text "3 A".
	 */
	public final static class SnapshotItem implements MenuItem {

		public int index;
		public final StringValue name = ValueHolder.createString("");

		public SnapshotItem(int index) {
			this.index = index;
		}

		@Override
		public int getDisplayNumber() {
			return getIndex() + 1;
		}

		@Override
		public boolean hasValue() {
			return true;
		}

		@Override
		public String getDisplayText() {
			return index + " " + name.value;
		}

		@Override
		public String getNumberText() {
			return String.valueOf(this.getDisplayNumber());
		}

		@Override
		public int getIndex() {
			return index;
		}

		@Override
		public Slot<String> getName() {
			return name;
		}
	}

}
