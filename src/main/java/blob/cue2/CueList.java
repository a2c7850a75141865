/*
 * Presents cues as a root menu model whose item list mirrors a pipe-separated string preference.
 * The constructor creates seven preference slots from the console's data source and registers each
 * in the console registry. It then binds cueString to cues, so each split name becomes a
 * SimpleMenuItem through CueEntryFactory. Menu actions work only through these slots. They set the
 * index slot, then either post a command string on eventBus or pulse a trigger slot to 1 and back
 * to 0.
 */
package blob.cue2;

import blob.binding4.SplitListBinding;
import blob.observable.ObservableList;
import blob.vi.BaseConsole;
import blob.fxpanel.EffectDispatcher;
import blob.effects16.EffectTypeAdapter;
import blob.menu2.MenuItem;
import blob.menu2.MenuItemList;
import blob.menu2.MenuModel;
import blob.menu2.SimpleMenuItem;
import blob.dispatch2.Registry;
import blob.binding7.Slot;
import blob.storage.StorageProvider;
import blob.validate.Validator;

public final class CueList extends MenuItemList implements MenuModel {
	/**
	 * Filled and reordered by the SplitListBinding from cueString, so item positions follow the
	 * order of names in that string.
	 */
	public final ObservableList<SimpleMenuItem> cues;
	public final Slot<Integer> indexProperty;
	public final Slot<String> cueString;
	public final Slot<String> eventBus;
	public final Slot<Integer> removeTrigger;
	public final Slot<Integer> snapshotTrigger;
	public final Slot<String> labelProperty;
	public final Slot<Integer> currentProperty;

	public CueList(BaseConsole console) {
		super();
		this.cues = new ObservableList<>();
		Registry registry = console.registry;
		// All seven keys share the same first pair value and differ only in the second, 0 to 6, so
		// each slot gets its own key; reusing a second value would make two slots share one key.
		this.indexProperty = console.dataSource.resourcePref(0, EffectTypeAdapter.pairKey(16781229, 0));
		registry.put(this.indexProperty);
		this.cueString = console.dataSource.stringPref(EffectTypeAdapter.pairKey(16781229, 1), "");
		registry.put(this.cueString);
		this.eventBus = console.dataSource.stringPref(EffectTypeAdapter.pairKey(16781229, 2), "");
		registry.put(this.eventBus);
		this.removeTrigger = console.dataSource.resourcePref(0, EffectTypeAdapter.pairKey(16781229, 3));
		registry.put(this.removeTrigger);
		this.snapshotTrigger = console.dataSource.resourcePref(0, EffectTypeAdapter.pairKey(16781229, 4));
		registry.put(this.snapshotTrigger);
		this.labelProperty = console.dataSource.stringPref(EffectTypeAdapter.pairKey(16781229, 5), "");
		registry.put(this.labelProperty);
		this.currentProperty = console.dataSource.resourcePref(0, EffectTypeAdapter.pairKey(16781229, 6));
		registry.put(this.currentProperty);
		// Every string written to eventBus, including the commands posted below, reaches this
		// listener.
		this.eventBus.addListener(new StringConsumer());
		// The pattern is a regex, so the pipe is escaped to split on a literal "|"; for example
		// "Intro|Verse" yields two cues named Intro and Verse.
		new SplitListBinding<>(this.cueString, this.cues, "\\|", new CueEntryFactory(this));
	}

	@Override
	public MenuItem getItemBefore(int index) {
		return MenuItemList.findNextEnabled(this.cues, index);
	}

	@Override
	public MenuItem getItemAfter(int index) {
		return MenuItemList.findPrevEnabled(this.cues, index);
	}

	@Override
	public StorageProvider getDisplayInfo() {
		return null;
	}

	@Override
	public <T extends MenuModel> T findItem(int index) {
		return (T)this;
	}

	@Override
	public ObservableList<? extends MenuItem> getItemList() {
		return this.cues;
	}

	@Override
	public Slot<Integer> current() {
		return this.currentProperty;
	}

	@Override
	public MenuItem getItem(int index) {
		return this.cues.get(index);
	}

	@Override
	public String getTypeName() {
		return "Cue";
	}

	@Override
	public void selectIndex(int index) {
		// The index is written before the command string, so anything reacting to eventBus already
		// sees the new index.
		this.indexProperty.set(index, this);
		this.eventBus.set("DeleteSelectedCue", this);
	}

	@Override
	public void scrollToIndex(int index) {
		this.indexProperty.set(index, this);
		// The slot is set to 1 and straight back to 0, so it rests at 0 between calls and each
		// call produces a fresh change to 1.
		Integer pulse = 1;
		Slot<Integer> trigger = this.removeTrigger;
		trigger.set(pulse, this);
		trigger.set(0, this);
	}

	@Override
	public boolean isEditing() {
		return false;
	}

	@Override
	public void removeItem(MenuItem item) {
		// A null item pulses snapshotTrigger instead of selecting anything; a real item first
		// moves the index slot to its position and then posts a command.
		if (item == null) {
			Integer pulse = 1;
			Slot<Integer> trigger = this.snapshotTrigger;
			trigger.set(pulse, this);
			trigger.set(0, this);
		} else {
			Integer itemIndex = item.getIndex();
			this.indexProperty.set(itemIndex, this);
			this.eventBus.set("UpdateSelectedSnapshot", this);
		}
	}

	@Override
	public void insertItem(MenuItem item, int index) {
	}

	@Override
	public Slot<Integer> cursorPosition() {
		return this.indexProperty;
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public boolean isRoot() {
		return true;
	}

	@Override
	public boolean isScrollable() {
		return true;
	}

	@Override
	public boolean isLocked() {
		return true;
	}

	@Override
	public String getTitle() {
		return EffectDispatcher.pluralTypeName(this);
	}

	@Override
	public boolean isSelectable() {
		return true;
	}

	@Override
	public int getCount() {
		// A fixed value that does not depend on how many cues the list holds; getDepth gives the
		// actual size.
		return 16;
	}

	@Override
	public Validator[] getComponents() {
		return EffectDispatcher.createValidators(this);
	}

	@Override
	public void setItemName(int index, String name) {
	}

	@Override
	public int getDepth() {
		return this.cues.size();
	}

	@Override
	public void renameItem(MenuItem item, String name) {
		// Selects the item's position first, so the label written next applies to that cue.
		Integer itemIndex = item.getIndex();
		this.indexProperty.set(itemIndex, this);
		this.labelProperty.set(name, this);
	}
}
