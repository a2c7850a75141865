/*
 * A menu model over 300 scene slots kept in preferences. Each entry's name is packed by
 * BitPackedText from four integer preferences, and a per-slot resource preference is held in
 * valueRef. Current and previous index preferences back current() and cursorPosition(), and a
 * separate four-word text holds defaultSettings. Every preference created is put on the registry
 * bus. removeItem, selectIndex and scrollToIndex act only by registering an EmptyValue on the bus,
 * keyed by the scene index and a command name.
 */
package blob.scenes3;

import blob.fxpanel.EffectDispatcher;
import blob.dispatch2.Registry;
import blob.netheader.NetHeaderBase;
import blob.keys.SceneKeys;
import blob.menu2.MenuItem;
import blob.menu2.MenuItemList;
import blob.menu2.MenuModel;
import blob.menu2.SimpleMenuItem;
import blob.routing15.RoutingModel;
import blob.observable.ObservableList;
import blob.pref.EmptyValue;
import blob.binding7.Slot;
import blob.storage.StorageProvider;
import blob.eq.BitPackedText;
import blob.validate.BooleanField;
import blob.validate.MaxLengthValidator;
import blob.validate.Validator;

public final class SceneList extends MenuItemList implements MenuModel {

	/**
	 * A scene menu item whose display number is its inherited index returned unchanged.
	 */
	public static final class SceneEntry extends SimpleMenuItem {

		public Slot<Integer> valueRef;

		@Override
		public final int getDisplayNumber() {
			return this.index;
		}

		public SceneEntry(int i, Slot slot) {
			super(i, slot);
		}
	}

	/**
	 * One converter array is shared by all 300 scene name texts and by the default text.
	 */
	public static final Validator[] converters = { new BooleanField(false), new MaxLengthValidator(16) };
	public final ObservableList<SceneEntry> scenes = new ObservableList();
	public final Slot<Integer> currentIndex;
	public final Slot<Integer> previousIndex;
	public final BitPackedText defaultSettings;
	public final Registry bus;

	@Override
	public final <T extends MenuModel> T findItem(int n) {
		return (T) this;
	}

	@Override
	public final StorageProvider getDisplayInfo() {
		return null;
	}

	@Override
	public final void setItemName(int n, String string) {
	}

	/**
	 * Once constructed, the depth is 300, the number of scene entries, while getCount separately
	 * reports 16.
	 */
	@Override
	public final int getDepth() {
		return this.scenes.size();
	}

	@Override
	public final MenuItem getItem(int n) {
		return this.scenes.get(n);
	}

	@Override
	public final MenuItem getItemBefore(int n) {
		return MenuItemList.findNextEnabled(this.scenes, n);
	}

	@Override
	public final MenuItem getItemAfter(int n) {
		return MenuItemList.findPrevEnabled(this.scenes, n);
	}

	public SceneList(RoutingModel model) {
		super();
		int i;
		this.bus = model.registry;

		var prefFactory = model.prefs;
		this.currentIndex = prefFactory.resourcePref(0, NetHeaderBase.formatTriple(415, 1, 0));
		this.bus.put(this.currentIndex);
		this.previousIndex = model.prefs.resourcePref(0, NetHeaderBase.formatTriple(415, 0, 0));
		this.bus.put(this.previousIndex);
		int entryIndex = 0;
		// One entry per scene slot, each with four packed name words and a state value.
		for (i = 0; i < 300; ++i) {
			BitPackedText bPT;
			int word;
			Slot[] fs = new Slot[4];

			for (word = 0; word < 4; ++word) {
				// Each slot holds four name words keyed by slot i and word, and each word is
				// registered on the bus.
				Slot slot = model.prefs.intPref(SceneKeys.entryKey("LibAtrbt", "SCENE___", i, 403, word, 0), 0, null);
				this.bus.put(slot);
				fs[word] = slot;
			}

			bPT = new BitPackedText(fs, converters);
			// entryIndex advances with i, so each entry's index equals its slot number, 0 to 299.
			var sceneEntry = new SceneEntry(entryIndex, bPT);

			// The per-slot state value uses field 2 in the same key scheme as the name words, so
			// it stays apart from them.
			var p = model.prefs.resourcePref(0, SceneKeys.entryKey("LibAtrbt", "SCENE___", i, 2, 0, 0));
			this.bus.put(p);
			sceneEntry.valueRef = p;
			this.scenes.add(sceneEntry);
			++entryIndex;
		}

		// The default text takes its four words from keys built by formatTriple, which carry no
		// scene number, instead of the per-scene keys.
		var fs = new Slot[4];

		for (i = 0; i < 4; ++i) {
			var s = model.prefs.intPref(NetHeaderBase.formatTriple(403, i, 0), 0, null);
			this.bus.put(s);
			fs[i] = s;
		}

		this.defaultSettings = new BitPackedText(fs, converters);
	}

	@Override
	public final ObservableList<? extends MenuItem> getItemList() {
		return this.scenes;
	}

	@Override
	public final String getTitle() {
		return EffectDispatcher.pluralTypeName(this);
	}

	@Override
	public final int getCount() {
		return 16;
	}

	@Override
	public final Slot<Integer> current() {
		return this.currentIndex;
	}

	@Override
	public final Slot<Integer> cursorPosition() {
		return this.previousIndex;
	}

	@Override
	public final boolean isScrollable() {
		return false;
	}

	@Override
	public final boolean isSelectable() {
		return true;
	}

	@Override
	public final boolean isLocked() {
		return true;
	}

	@Override
	public final boolean isRoot() {
		return true;
	}

	@Override
	public final boolean isVisible() {
		return true;
	}

	@Override
	public final Validator[] getComponents() {
		return EffectDispatcher.createValidators(this);
	}

	@Override
	public final boolean isEditing() {
		return false;
	}

	@Override
	public final void insertItem(MenuItem item, int n) {
	}

	/**
	 * Removing a scene only sends a LibStr__ command for its index, and the scenes list itself is
	 * left unchanged.
	 */
	@Override
	public final void removeItem(MenuItem item) {
		this.bus.register(new EmptyValue(SceneKeys.sceneKey(item.getIndex(), "LibStr__")));
	}

	@Override
	public final String getTypeName() {
		return "Scene";
	}

	@Override
	public final void selectIndex(int index) {
		// Like scrollToIndex, this leaves currentIndex untouched and only registers a command
		// keyed by the index.
		this.bus.register(new EmptyValue(SceneKeys.sceneKey(index, "LibClr__")));
	}

	@Override
	public final void scrollToIndex(int index) {
		this.bus.register(new EmptyValue(SceneKeys.sceneKey(index, "LibRcl__")));
	}

	/**
	 * Renaming writes the new name straight to the item's name slot and passes this list as the
	 * source.
	 */
	@Override
	public final void renameItem(MenuItem item, String name) {
		item.getName().set(name, this);
	}
}
