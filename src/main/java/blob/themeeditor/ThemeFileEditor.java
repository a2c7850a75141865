/*
 * Edits the current stylesheet theme and saves it. populate takes the stylesheet and theme file
 * node from Widget.scratchVector, loads the control bindings, builds the ThemeSource used by the
 * Save browser, and shows a ThemeStyleView overlay; a load failure shows an error and reloads.
 * onClose disposes that overlay and, unless dirty is set, autosaves. A selected node is saved as a
 * new theme, and any other node gets a CSS extension ensured; the stylesheet is then applied on
 * the main thread and the file name is stored as the themeName setting.
 */
package blob.themeeditor;

import blob.handlers2.PresetActionHandler;
import blob.shapes.StyledArea;
import blob.strip5.SoloButton;
import blob.channel6.ChangeListener;
import java.util.Objects;
import blob.config.Config2;
import blob.css.Stylesheet;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.f0.Dimens;
import blob.xa0.EventPoster;
import blob.exception.ValidationException;
import blob.filetree.FileNode;
import blob.gesture.ActorGroup;
import blob.gesture.SimpleActorGroup;
import blob.e4.KeyedGroup;
import blob.consumer.RackSelectConsumer;
import blob.d5.Holder;
import blob.textlabel.TextLabel;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.controls5.BaseListView;
import blob.menu3.MenuEntry;
import blob.uihints.AndroidMeterView;
import blob.coloreditor.MixConfigPanel;
import blob.mixer14.CellFactory;
import blob.mixer14.GroupNode;
import blob.mixer14.SelectableList;
import blob.notify.MixService;
import blob.overlay.Overlay;
import blob.palette3.Palette;
import blob.popup.MessageDialog;
import blob.presets4.ThemeBrowser;
import blob.presets4.ThemeSource;
import blob.screen.ActivityNavigator;
import blob.settings7.SettingsException;
import blob.presets7.SortComparator;
import blob.storage2.Storage;
import blob.surface.MixerCommandHandler;
import blob.surface.PaflFactory;
import blob.theme.ThemeStore;
import blob.host.BackgroundApplier;
import blob.theme3.ControlFactory;
import blob.theme3.ThemeEntry;
import blob.theme3.ThemeList;
import blob.legacytheme.ThemeFileLoader;
import blob.theme2.ThemeRecord;
import blob.timing2.BlockingTask;
import blob.ui3.Widget;
import blob.pref.ValueHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.dranevik.mixingstation.core.settings.global.AppSettings;

public final class ThemeFileEditor extends Config2 {
	/**
	 * Taken from the scratch buffer in populate and read again by the autosave in onClose.
	 */
	public Stylesheet styleSource;
	/**
	 * Its file name becomes the title and, after a save, the themeName setting.
	 */
	public FileNode <ThemeRecord> themeHolder;
	public ThemeStyleView editorPanel;
	public ThemeSource themeStore;
	/**
	 * When true, onClose skips the autosave; populate resets it to false.
	 */
	public boolean dirty;
	/**
	 * Starts false and gets a MixerCommandHandler(5) listener in the constructor; populate passes
	 * it the scratch state's finished flag.
	 */
	public final ValueHolder <Boolean> themeSelector = new ValueHolder <> (false);
	
	@Override public final void buildMenu (final MenuEntry maker) {
		maker.addItem ("Save", 0, 0, "folder");
	}
	
	@Override public final void populate () {
		final MixService mixService = this.mixService;
		navigator.setSubtitle ("Theme editor");
		final Palette scratch = Widget.scratchVector;
		final Stylesheet ss = (this.styleSource = scratch.buffer);
		themeHolder = scratch.sceneRef;
		final ValueHolder <Boolean> themeSelector = this.themeSelector;
		themeSelector.transfer (scratch.state.isFinished (), this, themeSelector);
		final ThemeList bindings;
		final FileNode <ThemeRecord> themeHolder;
		try {
			bindings = ControlFactory.loadThemes ();
			final Storage loaderStorage = (Storage) mixService.tempFiles.storage;
			// requireNonNull throws NullPointerException, which this catch does not handle, so
			// missing temp storage is not shown as an error dialog.
			Objects.requireNonNull (loaderStorage);
			final ThemeFileLoader loader = new ThemeFileLoader (loaderStorage);
			final Storage storeStorage = (Storage) mixService.tempFiles.storage;
			Objects.requireNonNull (storeStorage);
			// The Save action browses this source, so it stays null if loading fails.
			themeStore = new ThemeSource (loader, new ThemeStore (storeStorage), ss, this.themeHolder, meterView);
		} catch (final IOException | DevsonException e) {
			MessageDialog.showError (navigator, "Error", e.getMessage ()).removeFromParent ();
			// Returning here leaves editorPanel unset, so the next onClose has no overlay to
			// dispose.
			navigator.reload ();
			return;
		}
		themeHolder = this.themeHolder;
		navigator.setTitle (themeHolder.getName ());
		editorPanel = new ThemeStyleView (navigator, bindings, ss);
		navigator.setOverlay (editorPanel);
		// Cleared on each successful populate so that the following close autosaves.
		dirty = false;
	}
	
	@Override public final void onClose () {
		final MixService mixService = this.mixService;
		final ActorGroup oldTask = this.editorPanel;
		// The overlay is disposed before any autosave check, so it is released even when saving is
		// skipped.
		if (oldTask != null) {
			oldTask.dispose ();
			editorPanel = null;
		}
		if (dirty) return;
		final FileNode <ThemeRecord> themeHolder = this.themeHolder;
		if (themeHolder != null) {
			// Auto-save the edited theme when the editor is closed
			try {
				// The autosave is skipped when the scratch state is finished, when autosave is
				// off, or when the layout is locked.
				if (Widget.scratchVector.state.isFinished ()) return;
				final AppSettings appSettings = mixService.globalSettings.userAppSettings;
				if (!appSettings.autosave || appSettings.layoutLocked) return;
				final Storage storage = (Storage) mixService.tempFiles.storage;
				Objects.requireNonNull (storage);
				final ThemeStore store = new ThemeStore (storage);
				final boolean selected = themeHolder.selected;
				FileNode <ThemeRecord> der = themeHolder;
				final Stylesheet ss = styleSource;
				// For a selected node, the node returned by saveNewTheme replaces der, so the
				// apply and themeName use the new file. Otherwise the same node is kept after its
				// CSS extension is ensured.
				if (selected) der = store.saveNewTheme (ss, "unnamed", der.file.getName ());
				else store.ensureCssExtension (ss, der);
				// The stylesheet is applied on the main thread before saveTheme records the file
				// name.
				new BlockingTask (new BackgroundApplier (meterView, styleSource, der, false)).runOnMainThread();
				saveTheme (der);
			} catch (final IOException | SettingsException | ValidationException e) {
				// A failed save is only posted as a message, and closing still completes.
				EventPoster.post (0, e.getMessage ());
			}
		}
	}
	
	public ThemeFileEditor (final AndroidMeterView meterView) {
		// 60 is the id passed to Config2.
		super (meterView, 60);
		themeSelector.addListener (new MixerCommandHandler (5, this));
	}
	
	@Override public final boolean onAction (final int actionId, final Widget source) {
		switch (actionId) {
			case 0: {
				// Action 0 is the Save menu item; the browser works over themeStore and reports
				// back through PresetActionHandler(17).
				final ThemeBrowser browser = new ThemeBrowser<> (navigator, themeStore);
				browser.listener = new PresetActionHandler (17, this);
				browser.removeFromParent ();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Reads the whole user settings object, overwrites themeName with the node's file name, and
	 * applies it with false. Validation and settings errors propagate to the caller, which in
	 * onClose posts them.
	 */
	public final void saveTheme (final FileNode <ThemeRecord> themeHolder) throws ValidationException, SettingsException {
		final AppSettings appSettings = mixService.globalSettings.userAppSettings;
		final DevsonObject settings = appSettings.getSettings ();
		settings.putString ("themeName", themeHolder.file.getName ());
		appSettings.applySettings (settings, false);
	}
	
	/**
	 * Overlay that groups theme entries into categories, with a category selector, a style list
	 * and a config panel.
	 */
	public static final class ThemeStyleView extends SimpleActorGroup
	{
		/**
		 * Sorted with SortComparator(2); the selector's holders are built in this same order, so a
		 * category index names the same position here.
		 */
		public final ArrayList <KeyedGroup <ThemeEntry>> styleGroups;
		public final TextLabel categoryLabel;
		public final BaseListView categorySelector;
		public final GroupNode <String, SoloButton> styleList;
		public final StyledArea titleBar;
		public final MixConfigPanel groupList;
		
		public ThemeStyleView (final ActivityNavigator host, final ThemeList bindings, final Stylesheet ss)
		{
			super (host);
			styleList = new GroupNode<> (host, new SelectableList<> (host), "Styles");
			groupList = new MixConfigPanel (host);
			categoryLabel = new TextLabel (host, "Category");
			titleBar = new StyledArea (host);
			categorySelector = new BaseListView (host, "Category");
			final ArrayList <KeyedGroup <ThemeEntry>> styleGroups = new ArrayList <> ();
			// The map gives one group per distinct group name, so entries in groups A, B, A yield
			// two groups, with A holding two items.
			HashMap <String, KeyedGroup <ThemeEntry>> themeGroups = new HashMap<> ();
			// Group the theme entries by their group name
			for (int i = 0, c = bindings.entries.size (); i < c; i ++) {
				ThemeEntry themeDefinition = bindings.entries.get (i);
				KeyedGroup <ThemeEntry> group = themeGroups.get (themeDefinition.group);
				if (group == null) {
					group = new KeyedGroup<> (themeDefinition.group);
					themeGroups.put (group.key, group);
					styleGroups.add (group);
				}
				group.items.add (themeDefinition);
			}
			Collections.sort (styleGroups, new SortComparator (2));
			this.styleGroups = styleGroups;
			Holder [] holders = new Holder [styleGroups.size ()];
			for (int i = 0; i < holders.length; i ++) {
				holders [i] = Holder.of (styleGroups.get (i).key);
			}
			final ValueHolder <Integer> categoryIdx = new ValueHolder<> (0);
			// With zero or one category the selector is hidden, and updateLayout then leaves out
			// the whole category column.
			if (holders.length <= 1) categorySelector.setVisible (false);
			else categorySelector.bindSourceWithBands (categoryIdx, holders);
			styleList.list.cellFactory = new CellFactory <String, SoloButton> () {
				// Each style name becomes a SoloButton that keeps its list index and uses text
				// alignMode 2.
				@Override public final SoloButton createCell (final ActivityNavigator host, final String item, final int index) {
					final SoloButton btn = new SoloButton (host, item);
					btn.index = index;
					btn.textLabel.alignMode = 2;
					return btn;
				}
				
				@Override public final void bindCell (final SoloButton model, final Object item, final int index) {
					// The item must be a String, or the cast throws ClassCastException.
					final String text = (String) item;
					model.setText (text.toString ());
				}
			};
			categoryIdx.addListener (new RackSelectConsumer (6, this));
			categoryIdx.transfer(0, this, categoryIdx);
			final ValueHolder <Integer> styleIndex = new ValueHolder<> (0);
			styleList.list.setSelection (styleIndex);
			// The style index is the list's selection, and its ChangeListener also gets the
			// category index and stylesheet.
			styleIndex.addListener (new ChangeListener (this, categoryIdx, ss, 1));
			styleIndex.transfer(0, this, styleIndex);
			// Children are added in drawing order, with the title bar first and the config panel
			// last.
			addChild (titleBar);
			addChild (categoryLabel);
			addChild (categorySelector);
			addChild (styleList);
			addChild (groupList);
		}
		
		@SuppressWarnings ("deprecation") @Override public final void updateLayout ()
		{
			final float spacing = Dimens.spacing;
			// Twice the spacing, for example 16 for a spacing of 8. It is used both as the style
			// list's x position and as the selector's ratio.
			final float rightMargin = spacing * 2;
			final Widget presets = styleList;
			presets.position.x = rightMargin;
			final BaseListView categorySelector = this.categorySelector;
			categorySelector.setRatio (rightMargin);
			final BorderLayout layout = new BorderLayout (Dimens.margin);
			// The category column is only laid out when there is more than one category
			if (categorySelector.delegate.isVisible ()) {
				final Overlay categoryTitle = categorySelector;
				final ExpandLayout titleContainer = new ExpandLayout (Dimens.margin, 0);
				final ArrayList <Overlay> items = new ArrayList <> ();
				final float margin = Dimens.margin;
				items.add (categoryTitle);
				final ColumnLayout container = new ColumnLayout (0f, 0);
				container.alignment = 2;
				container.alignment = 0;
				final TextLabel label = categoryLabel;
				if (label != null) {
					final PaddingLayout container1 = PaflFactory.createFader (label, 0f);
					container1.bottom = 0f;
					container1.asLayout ();
					container.addChild (container1);
				}
				// This is the category selector, added to items above.
				final Overlay categoryTitle2 = items.get (0);
				final PaddingLayout item = new PaddingLayout (categoryTitle2);
				item.setPadding (margin);
				item.asLayout ();
				container.addChild (new SplitLayout (item, this.titleBar));
				container.asLayout ();
				float width = container.size.x;
				titleContainer.addChild (container);
				titleContainer.asLayout ();
				layout.leftChild = titleContainer;
			}
			final ExpandLayout expandLayout = new ExpandLayout (Dimens.margin, 0);
			expandLayout.addChild (presets);
			expandLayout.asLayout ();
			layout.topChild = expandLayout;
			layout.centerChild = groupList;
			// Only this call places the children inside this group's current bounds.
			layout.setBounds (boundsX, boundsY, boundsWidth, boundsHeight);
		}
	}
	
}
