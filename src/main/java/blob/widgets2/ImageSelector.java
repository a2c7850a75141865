/*
 * An image element for layouts. It reads its image reference from the "img" key and shows it
 * through a PanelControl; plain image file names are rewritten to '!'-prefixed user image names,
 * and such a name becomes an "images/" path in getAllowedActions. Its settings form has one
 * ImageProperty field, which builds an ImageFileBrowser. The browser puts a "None" entry in front
 * of the cached user images and the skin atlas entries, and hands the list to an ImageListPanel.
 * That panel turns each FileEntry into a band label, writes the chosen entry's path into the bound
 * string slot, and opens an ImagePickerPanel popup. The popup splits the entries into User and
 * Built-in tabs of ImageItem cells.
 */
package blob.widgets2;

import blob.f0.Dimens;
import blob.fxpanel.ObjectFactory;
import blob.mixer9.Element;
import blob.mixer9.PanelControl;
import blob.screen.ActivityNavigator;
import blob.yx.ImageActor;
import blob.geom.Vec2;
import blob.form.FormGroup;
import blob.form.FormGroupList;
import blob.form.FieldSpec;
import blob.e4.ObservingInfo;
import blob.prefs2.StringPreferenceBinding;
import blob.labels2.ItemLabels;
import blob.ui3.Widget;
import blob.scroll.VerticalScrollPane;
import blob.tabs.TabBar;
import blob.tabs.TabSpec;
import blob.pref.ValueHolder;
import blob.surface.MixerStateHandler;
import blob.surface.ControlSetter;
import blob.callbacks.CallbackDispatcher;
import blob.remote2.ActionCallbacks;
import blob.remote2.RequestCallbacks;
import blob.files.FileEntry;
import blob.layout4.FlowLayout;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.menu3.MenuEntry;
import blob.listeners.IntListener;
import blob.listeners.ItemValueListener;
import blob.popup.PopupMenu;
import blob.popup.MessageDialog;
import blob.render2.BatchRenderer;
import blob.dialog.DialogFactory;
import blob.common2.CommonUtil;
import blob.channel.TaskRunner;
import blob.headamp.CommandDispatcher;
import blob.textlabel.TextHolder;
import blob.handlers.ParamFactory;
import blob.widget.InteractivePanel;
import blob.shapes.TimedAnimation;
import blob.gesture.SimpleActorGroup;
import blob.toggle.ThemedToggle;
import blob.tabs.DelegatingWidget;
import blob.overlay.Overlay;
import blob.events.EventBus;
import blob.binding7.Slot;
import blob.host.LauncherDelegate;
import blob.mixer28.AbstractMixerScreen;
import blob.d5.Holder;
import blob.controls5.PeqBandControl;
import blob.devson.DevsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ImageSelector extends Element {
	/**
	 * Popup grid of ImageItem cells for one tab at a time. Picking a cell reports its index
	 * through editCallback and closes the popup, and deleting a cell reports the entry through the
	 * dispatcher and removes the cell.
	 */
	public static final class ImagePickerPanel extends PopupMenu implements IntListener, ItemValueListener {
		/**
		 * ImageItem widgets for the current tab, in the same order as selectedItems.
		 */
		public final ArrayList cells;

		public final VerticalScrollPane gridView;

		/**
		 * Every entry, from both tabs; each cell's preview.index is a position in this list, not
		 * in the tab.
		 */
		public final List<FileEntry> items4;

		public final CallbackDispatcher listener;

		/**
		 * Position of a cell to scroll to on the next layoutItems call; -1 means no scroll is
		 * pending.
		 */
		public int selectedIndex;

		/**
		 * Entries shown on the current tab; only rebuildItems fills this list, in step with cells.
		 */
		public final ArrayList selectedItems;

		public final TabBar tabBar;

		public final ActionCallbacks editCallback;

		public ImagePickerPanel(ActivityNavigator navigator, ArrayList list, int selected, ActionCallbacks editor, CallbackDispatcher dispatcher) {
			super(navigator);
			this.selectedIndex = -1;
			this.selectedItems = new ArrayList();
			// Tab selection: 0 is "User" and 1 is "Built-in", matching the TabSpec codes below.
			ValueHolder<Integer> selection = new ValueHolder<>(0);
			this.tabBar = new TabBar(this.context, new TabSpec[]{new TabSpec(0, "User"), new TabSpec(1, "Built-in")});
			this.cells = new ArrayList();
			this.gridView = new VerticalScrollPane(this.context) {
				@Override
				public final void updateLayout() {
					FlowLayout layout = new FlowLayout(2);
					ArrayList list = ImagePickerPanel.this.cells;
					int size = list.size();
					int i = 0;
					while (i < size) {
						Object cell = list.get(i);
						i++;
						layout.addChild((Widget) cell);
					}
					// The height is left unbounded so the flow lays out every cell and the scroll
					// pane handles the overflow.
					layout.setBounds(this.boundsX, this.boundsY, this.boundsWidth, Integer.MAX_VALUE);
					super.updateLayout();
				}
			};
			setTitle("Image Selection");
			this.items4 = list;
			this.listener = dispatcher;
			this.editCallback = editor;
			this.tabBar.setSelectionBinding(selection);
			selection.addListener(new MixerStateHandler(10, this));
			this.gridView.stage = this;
			addActor(this.gridView);
			addActor(this.tabBar);
			// An out-of-range selected index leaves the popup on the default tab with nothing
			// highlighted.
			if (selected < this.items4.size()) {
				FileEntry entry = this.items4.get(selected);
				// Switches to the tab that holds the preselected entry; the search below only
				// finds it once selectedItems holds that tab's entries.
				selection.transfer(entry.builtIn ? 1 : 0, this, selection);
				for (int index = 0; index < this.selectedItems.size(); index++) {
					// The match is by identity, so the entry must be the same object that sits in
					// items4.
					if (this.selectedItems.get(index) == entry) {
						((ImageItem) this.cells.get(index)).preview.applyState(true);
						// Stored so that layoutItems can scroll the grid to this cell once its
						// bounds are known.
						this.selectedIndex = index;
						return;
					}
				}
			}
		}

		@Override
		public final void onItemValue(int index, Object item) {
			FileEntry entry = (FileEntry) item;
			// The removal is reported first; the cell is then found through preview.index, which
			// holds the entry's position in items4.
			this.listener.onItemValue(index, entry);
			ArrayList list = this.cells;
			int size = list.size();
			int i = 0;
			while (i < size) {
				Object cell = list.get(i);
				i++;
				ImageItem imageItem = (ImageItem) cell;
				if (imageItem.preview.index == index) {
					list.remove(imageItem);
					this.gridView.removeChild(imageItem);
					// The loop stops at the first match, because after remove the list has shrunk
					// and size no longer matches it.
					break;
				}
			}
			updateLayout();
		}

		@Override
		public final void onIntChanged(int index) {
			this.editCallback.onIntChanged(index);
			dismiss();
		}

		@Override
		public final void addItems(MenuEntry entry) {
			// The entry id 0 is the action id that onAction handles.
			entry.addEntry("Add", 0, 0, "new");
		}

		@Override
		public final float computeHeight(float availableWidth, float availableHeight) {
			// Repeats the flow used by the grid's updateLayout, but wraps it at contentWidth to
			// measure the grid's height.
			FlowLayout layout = new FlowLayout(2);
			ArrayList list = this.cells;
			int size = list.size();
			int i = 0;
			while (i < size) {
				Object cell = list.get(i);
				i++;
				Widget child = (Widget) cell;
				layout.addChild(child);
			}
			layout.layoutLines(this.contentWidth);
			float gridHeight = layout.getBounds().height;
			// For example, with spacing 8, a grid 300 tall and a tab bar 40 tall, the height is
			// 8*5 + 300 + 40 = 380.
			return Dimens.spacing * 5.0f + gridHeight + this.tabBar.getMetrics().y;
		}

		@Override
		public final float computeWidth(float availableWidth, float availableHeight) {
			// The width does not depend on the content: with cellWidth 50 it is 50 * 3 * 3.1 =
			// 465.
			return Dimens.cellWidth * 3.0f * 3.1f;
		}

		@Override
		public final void layoutItems(float x, float y, float width, float height) {
			BorderLayout layout = new BorderLayout(Dimens.spacing);
			layout.leftChild = this.tabBar;
			VerticalScrollPane scroll = this.gridView;
			layout.centerChild = scroll;
			layout.setBounds(x, y, width, height);
			// A pending scroll is used once and then reset to -1, so later layouts do not jump
			// back to the selected cell.
			int i = this.selectedIndex;
			if (i != -1) {
				scroll.scrollToChild(i);
				this.selectedIndex = -1;
			}
		}

		/**
		 * Rebuilds the grid for one tab. Only entries whose builtIn flag equals the argument are
		 * shown, but each cell still gets its index in the full list.
		 */
		public final void rebuildItems(boolean builtIn) {
			ArrayList list = this.cells;
			list.clear();
			VerticalScrollPane scroll = this.gridView;
			scroll.clearChildren();
			ArrayList shown = this.selectedItems;
			shown.clear();
			int i = 0;
			while (true) {
				List<FileEntry> entries = this.items4;
				if (i >= entries.size()) {
					break;
				}
				FileEntry entry = entries.get(i);
				if (builtIn == entry.builtIn) {
					shown.add(entry);
					// The popup is passed twice: once as the preview's input listener and once as
					// the item's parent.
					ImageItem item = new ImageItem(this.context, entry, i, this, this);
					scroll.addChild(item);
					list.add(item);
				}
				i++;
			}
			// A new layout is only needed when the popup already has bounds; before its first
			// layout the width is still 0.
			if (this.boundsWidth > 0.0f) {
				updateLayout();
			}
		}

		@Override
		public final void onAction(int id, Widget source) {
			if (id == 0) {
				DialogFactory dialogFactory = this.context.context.layoutRoot;
				CommonUtil.config.postToHandler(new TaskRunner(7, dialogFactory));
			}
		}
	}

	/**
	 * Form widget that lists the image files for a string slot. It reloads that list when event 11
	 * arrives on the app's event hub.
	 */
	public static final class ImageFileBrowser extends SimpleActorGroup implements EventBus.Handler2 {
		public EventBus eventBus;

		public final ImageListPanel listPanel;

		public Slot<String> target;

		public ImageFileBrowser(ActivityNavigator navigator) {
			super(navigator);
			this.listPanel = new ImageListPanel(this.context);
			addActor(this.listPanel);
		}

		@Override
		public final void setPosition(float x, float y) {
			this.listPanel.setPosition(x, y);
		}

		@Override
		public final Overlay createDrawable() {
			return this.listPanel;
		}

		public final void bindSource(Slot<String> source) {
			this.target = source;
			LauncherDelegate launcher = this.context.app;
			AbstractMixerScreen screen = (AbstractMixerScreen) launcher.context;
			(this.eventBus = launcher.config.eventHub).postEvent(11, this);
			reloadFiles();
		}

		public final void reloadFiles() {
			ActivityNavigator navigator = this.context;
			try {
				if (false) {
					throw ((IOException) null);
				}
				// List order: user images first, then skin atlas entries, and the "None" entry
				// inserted at index 0.
				ArrayList list = navigator.context.getSceneState().imageCache.listImages();
				list.addAll(navigator.context.getSceneState().skinAtlas.listWingChannels());
				// "None" has a null path and counts as built-in, so picking it writes null to the
				// slot and shows no trash icon.
				list.add(0, new FileEntry("None", null, true));
				this.listPanel.getRoot();
				this.listPanel.setSource(this.target, list);
			} catch (IOException e) {
				// the list keeps its previous content when the images cannot be read
			}
		}

		@Override
		public final void getRoot() {
			super.getRoot();
			this.eventBus.postTask(11, this);
		}

		/**
		 * For code 11, the data is the newly added file. Its name is written with a '!' prefix, so
		 * "photo.png" becomes "!photo.png", the same user-image form that readProperties produces.
		 */
		@Override
		public final void handle(int event, Object data, Object source) {
			if (event == 11) {
				reloadFiles();
				File file = (File) data;
				this.target.set("!" + file.getName(), source);
			}
		}
	}

	/**
	 * One picker cell: a preview toggle for the entry and a trash icon that asks for confirmation
	 * before deleting.
	 */
	public static final class ImageItem extends SimpleActorGroup implements IntListener {
		public final FileEntry entry;

		public final ImagePickerPanel parent;

		public final ThemedToggle preview;

		public final InteractivePanel<ImageActor> trashIcon;

		public final TimedAnimation flashTimer;

		public ImageItem(ActivityNavigator navigator, FileEntry entry, int index, ImagePickerPanel owner, ImagePickerPanel parent) {
			super(navigator);
			ActivityNavigator nav;
			this.trashIcon = new InteractivePanel<>(nav = this.context, new ImageActor(nav, "trash"), 0);
			// The refresh action runs on a 250 ms timer, which is created stopped.
			this.flashTimer = new TimedAnimation(new ItemRefreshListener(this), 250L, 250L);
			this.entry = entry;
			this.parent = parent;
			this.trashIcon.listener = this;
			this.flashTimer.running = false;
			boolean builtIn = entry.builtIn;
			// Built-in entries hide the trash icon, so only user images offer deletion.
			if (builtIn) {
				this.trashIcon.setVisible(false);
			}
			this.preview = new ThemedToggle(navigator, (String) null, entry.label);
			this.preview.slider.fitMode = 3;
			this.preview.setColorSync(builtIn);
			this.preview.setPosition(Dimens.cellWidth * 3.0f, Dimens.cellHeight * 4.0f);
			// The index into the full entry list is what onItemValue uses to find this cell again.
			this.preview.index = index;
			this.preview.inputListener = owner;
			addActor(this.preview);
			addActor(this.trashIcon);
		}

		@Override
		public final Overlay createDrawable() {
			ColumnLayout layout = new ColumnLayout(Dimens.spacing, 0);
			layout.addChild(this.preview);
			// The trash icon is a square of 20 * scale, for example 40 at scale 2.
			float size = Dimens.scale * 20.0f;
			DelegatingWidget trash = this.trashIcon;
			trash.setPosition(size, size);
			layout.addChild(trash);
			layout.asLayout();
			return layout;
		}

		/**
		 * Called when the trash icon is tapped. "No" carries no action; only "Yes" runs the
		 * command for this item.
		 */
		@Override
		public final void onIntChanged(int index) {
			MessageDialog dialog = new MessageDialog(this.context, "Delete image?");
			String message = ParamFactory.concat(new StringBuilder("Delete image "), this.entry.label, "?");
			((TextHolder) dialog.content2).setText(message);
			dialog.setCancelButton("No", null);
			dialog.setOkButton("Yes", new CommandDispatcher(18, this));
			dialog.removeFromParent();
		}

		@Override
		public final void render(BatchRenderer batch, float delta) {
			// The timer is drawn after the children, so it paints over the preview.
			super.render(batch, delta);
			TimedAnimation timer = this.flashTimer;
			timer.draw(batch, Widget.borderPaint);
		}
	}

	/**
	 * Dropdown-style control that shows one band label for each FileEntry. It keeps the shown
	 * value in step with a string slot and writes the chosen path back into it.
	 */
	public static final class ImageListPanel extends PeqBandControl<ThemedToggle> {
		public Slot<String> fileSelection;

		/**
		 * Entries in the same order as bands, so a band index is also an index into this list.
		 */
		public ArrayList choices;

		/**
		 * The open picker, kept so getRoot can close it.
		 */
		public ImagePickerPanel picker;

		public final ControlSetter clickListener;

		public ImageListPanel(ActivityNavigator navigator) {
			super(navigator, "", new ThemedToggle(navigator, (String) null, ""));
			this.clickListener = new ControlSetter(9, this);
			content.setColorSync(false);
		}

		@Override
		public final void openEditor(int index) {
			ArrayList choices = this.choices;
			ActionCallbacks selectCallback = new ActionCallbacks(11, this);
			CallbackDispatcher removeCallback = new CallbackDispatcher(20, this);
			ActivityNavigator navigator = this.context;
			// The current index is passed on so the picker opens on the right tab with that cell
			// highlighted.
			ImagePickerPanel panel = new ImagePickerPanel(navigator, choices, index, selectCallback, removeCallback);
			this.picker = panel;
			panel.enableListener = new RequestCallbacks(11, this);
			panel.removeFromParent();
		}

		@Override
		public final Holder<String> selectBand(int index) {
			Holder<String> band = super.selectBand(index);
			FileEntry entry = (FileEntry) this.choices.get(index);
			ThemedToggle toggle = this.content;
			// The preview shows the entry's image and uses color sync only for built-in entries.
			toggle.slider.setImagePath(entry.path);
			toggle.setColorSync(entry.builtIn);
			return band;
		}

		@Override
		public final void pushValue(int index) {
			super.pushValue(index);
			FileEntry entry = (FileEntry) this.choices.get(index);
			Slot<String> selection = this.fileSelection;
			// Writes the entry's path and passes this panel as the source; for the "None" entry
			// the path is null.
			selection.set(entry.path, this);
		}

		public final void setSource(Slot<String> fileSelection, List<FileEntry> list) {
			this.fileSelection = fileSelection;
			ArrayList<FileEntry> entries = (ArrayList) list;
			this.choices = entries;
			// One band for each entry, labelled with the entry's label.
			this.bands = new Holder[entries.size()];
			int i = 0;
			while (true) {
				Holder<String>[] bandArray = this.bands;
				if (i >= bandArray.length) {
					break;
				}
				bandArray[i] = Holder.of(entries.get(i).label);
				i++;
			}
			ControlSetter setter = this.clickListener;
			fileSelection.addListener(setter);
			// Runs the listener once with the slot's current value, so the display matches before
			// the slot changes for the first time.
			setter.onValueChanged(fileSelection.get(), null);
		}

		@Override
		public final void getRoot() {
			// Undoes the listener registration made in setSource and closes any picker that is
			// still open.
			super.getRoot();
			Slot<String> target = this.fileSelection;
			if (target != null) {
				target.removeListener(this.clickListener);
			}
			ImagePickerPanel picker = this.picker;
			if (picker != null) {
				picker.dismiss();
			}
		}
	}

	public static final class ImageProperty extends FieldSpec<String> {
		@Override
		public final Widget createWidget(ActivityNavigator navigator) {
			ImageFileBrowser browser = new ImageFileBrowser(navigator);
			browser.bindSource(this.binding);
			return browser;
		}
	}

	/**
	 * Kept exactly as read and written back under "img".
	 */
	public String imagePath;
	/**
	 * The name used for display and actions; it may carry a '!' prefix that imagePath lacks.
	 */
	public String resourceName;

	@Override
	public final void readProperties(int index, DevsonObject props) {
		super.readProperties(index, props);
		String image = props.getString("img", "");
		this.imagePath = image;
		this.resourceName = image;
		if (!image.isEmpty()) {
			String path = this.imagePath;
			// The extension check is case-sensitive: "logo.png" becomes "!logo.png", while
			// "logo.PNG", "logo.gif" and a name that already starts with '!' are kept as they are.
			String[] extensions = {".jpg", ".jpeg", ".png", ".bmp"};
			// plain image file names are resolved as user images, marked by a leading '!'
			for (int i = 0; i < 4; i++) {
				if (path.endsWith(extensions[i])) {
					if (!this.imagePath.startsWith("!")) {
						this.resourceName = ObjectFactory.concat("!", this.imagePath);
						return;
					}
					return;
				}
			}
			return;
		}
	}

	@Override
	public final PanelControl<?, ?> createWidget(ActivityNavigator navigator, boolean flag, Object data) {
		return new PanelControl<>(navigator, this, new ImageActor(navigator, this.resourceName));
	}

	@Override
	public final Vec2[] getHandlePositions() {
		float scale;
		// A single handle at 120 * scale on both axes.
		return new Vec2[]{new Vec2((scale = Dimens.scale) * 120.0f, scale * 120.0f)};
	}

	@Override
	public final List<String> getAllowedActions() {
		// For example, "!logo.png" gives the single entry "images/logo.png"; a name without '!'
		// gives an empty list.
		if (!this.resourceName.isEmpty() && this.resourceName.startsWith("!")) {
			return Collections.singletonList("images/".concat(this.resourceName.substring(1)));
		}
		return Collections.EMPTY_LIST;
	}

	@Override
	public final DevsonObject writeProperties() {
		DevsonObject props = super.writeProperties();
		// The unprefixed imagePath is saved, so the stored value keeps its original spelling.
		props.putString("img", this.imagePath);
		return props;
	}

	@Override
	public final FormGroupList createSettingsPanel(ObservingInfo info) {
		FormGroupList groups = new FormGroupList();
		FormGroup group = new FormGroup("Image");
		ImageProperty field = new ImageProperty();
		// Bound to "img", the same key that readProperties and writeProperties use.
		field.binding = new StringPreferenceBinding(info, "img");
		group.addField(field);
		groups.add(group);
		return groups;
	}

	public ImageSelector(ItemLabels labels) {
		super(labels);
	}
}
