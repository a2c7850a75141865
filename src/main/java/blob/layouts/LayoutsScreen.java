/*
 * Shows the app's custom layouts as a screen with template buttons and a table of layouts, and
 * runs the per-row and menu actions on them. onShow first checks two access gates. If either
 * fails, it sends the user to component 15 with lockMode 2 and builds nothing. Otherwise it reads
 * the layout manager from the model, creates the panel and its WingMultiView on first use,
 * refreshes the rows and shows the view as the overlay. Row clicks, the action column and the
 * dropdown all lead to opening a layout or to accept, which switches on the MenuEntry codes. close
 * disposes the view and autosaves when the dirty flag was set by a duplicate.
 */
package blob.layouts;

import blob.rows.ActionGroupPage;
import blob.config.Config2;
import blob.confirm.ConfirmAdapter;
import blob.strip5.InputView;
import blob.popup.MessageDialog;
import blob.mixer9.ElementList;
import blob.errors.CopyException;
import blob.fxpanel.WingMultiView;
import blob.gesture.SimpleActorGroup;
import blob.handlers.ActionHandler;
import blob.session.Dialogs;
import blob.listing.IndexedCallback;
import blob.listing.Item;
import blob.listing.ItemList;
import blob.layout4.BorderLayout;
import blob.listeners.ArgListenerAdapter;
import blob.remote2.ListenerAdapter;
import blob.menu3.DropdownWidget;
import blob.menu3.MenuEntry;
import blob.uihints.AndroidMeterView;
import blob.mixer28.AbstractMixerScreen;
import blob.notify.MixService;
import blob.layouts3.ControlParam;
import blob.presetgrid.CallbackAdapter;
import blob.catalog.LayoutPresets;
import blob.screen.ActivityNavigator;
import blob.sections.Section;
import blob.f0.Dimens;
import blob.table.ColumnSpec;
import blob.table.SelectableTable;
import blob.table.TableListener;
import blob.layer.Log2;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;
import blob.gainmix.ViewModelWrapper;
import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayout;
import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayoutManager;

import java.io.IOException;
import java.util.List;

/**
 * Serves as the table's listener and as the row callback that LayoutsPanel receives, so the same
 * instance answers cell clicks, row selection and the per-row action buttons.
 */
public final class LayoutsScreen extends Config2 implements TableListener, IndexedCallback<Item<CustomLayout>> {

    /**
     * The code numbers of these entries are the cases handled in accept. The same array
     * feeds the table's action column and the per-row dropdown.
     */
    public final MenuEntry[] menuItems = new MenuEntry[]{
            new MenuEntry("Open", 0, 0, "layout"),
            new MenuEntry("Edit", 1, 0, "gear"),
            new MenuEntry("Duplicate", 2, 0, "copy"),
            new MenuEntry("Delete", 3, 0, "trash"),
    };

    public LayoutsScreen(AndroidMeterView meterView) {
        super(meterView, 31);
    }

    /**
     * The codes 37 and 17 given to these entries are the cases that handleAction switches on.
     */
    @Override
    public final void populateMenu(MenuEntry menu) {
        menu.add("New", 37, 0, "new");
        menu.add("Clear", 17, 0, "undo");
    }

    @Override
    public final void onShow() {
        // First gate: when the screen is not unlocked, the user is sent to component 15 with
        // lockMode 2 and the navigator reloads. The return skips all panel setup.
        if (!((AbstractMixerScreen) screen).isUnlocked()) {
            Dialogs.showProLocked();
            Config2 launcher = (Config2) navigator.app.getComponent(15);
            launcher.lockMode = 2;
            this.navigator.navigate(launcher);
            this.navigator.reload();
            return;
        }
        MixService fw = model;
        // Second gate: the screen counts as restricted when the current session's targets report
        // no unassigned entry. This path shows a modal error and navigates away, but it does not
        // call reload.
        boolean restricted = !fw.currentSession.mixerState.targets.hasUnassigned();
        ActivityNavigator activityNavigator = this.navigator;
        if (restricted) {
            MessageDialog addMessageDialog = MessageDialog.create(activityNavigator, "Error", "Not available in restricted access mode");
            addMessageDialog.modal = true;
            addMessageDialog.show();
            Config2 launcher = (Config2) navigator.app.getComponent(15);
            launcher.lockMode = 2;
            this.navigator.navigate(launcher);
            return;
        }
        this.navigator.setSubtitle("App Layouts");
        this.navigator.setTitle("Overview");
        // The manager is read again on each show, so the rows reflect the model at that time
        // rather than a copy kept from an earlier visit.
        layouts = fw.customLayouts;
        // Panel and view are built only when list is null, which holds on the first show and again
        // after close. This screen is passed as both the table listener and the row callback.
        if (list == null) {
            panel = new LayoutsPanel(this.navigator, menuItems, this, this);
            list = new WingMultiView(this.navigator, panel);
        }
        LayoutsPanel layoutsPanel = this.panel;
        if (layoutsPanel != null) {
            layoutsPanel.refreshLayouts(this.layouts);
        }
        // The view is installed as the overlay only after its rows are refreshed.
        this.navigator.setOverlay(list);
    }

    @Override
    public final void close() {
        // Nulling list after dispose makes the next onShow build a new panel and view instead of
        // reusing a disposed one.
        if (list != null) {
            list.dispose();
            list = null;
        }
        // The autosave runs only when a duplicate has set dirty. An IOException from it is caught
        // and dropped, so close always completes.
        if (dirty) {
            try {
                Dialogs.autosaveOrReport(navigator, model, 1);
            } catch (IOException ignored) {
            }
        }
    }

    public LayoutsPanel panel;
    public WingMultiView list;
    public CustomLayoutManager layouts;
    public boolean dirty;

    @Override
    public final void onCellClick(int column, int row, Object item) {
        Item wrapper = (Item) item;
    }

    /**
     * Creates a blank layout through a ViewModelWrapper, names it, adds it to the manager and
     * opens it in the editor (component 32) by id.
     */
    public final void addLayout(String baseName) {
        ViewModelWrapper wrapper = new ViewModelWrapper(layouts);
        CustomLayout layout = wrapper.createLayout(0);
        layout.settings.orientationMode = 0;

        ElementList[] itemLists = new ElementList[]{layout.portraitItems, layout.landscapeItems};

        // Runs over the portrait and landscape lists. The list that getItemsFor(0) returns is only
        // marked inactive, and the other one is emptied and has its ticker removed.
        for (int i = 0; i < 2; i++) {
            final ElementList el = itemLists[i];
            if (el == layout.getItemsFor(0))
                el.active = false;
            else {
                el.clear();
                el.ticker = null;
            }
        }
        layout.setName(baseName);
        // This check comes before addLayout, so only a layout created into an empty manager gets
        // behavior 1, which refreshLayouts shows as "Mixer".
        if (layouts.layouts.isEmpty())
            layout.settings.behavior = 1;
        layouts.addLayout(layout);
        LayoutEditorScreen screen = (LayoutEditorScreen) navigator.app.getComponent(32);
        screen.layoutId = layout.id;
        this.navigator.navigate(screen);
    }

    /**
     * The action codes are the second argument of the entries in menuItems: 0 Open, 1 Edit, 2
     * Duplicate, 3 Delete. Any other code does nothing.
     */
    public final void accept(int action, Item<CustomLayout> item) {
        switch (action) {
            case 0: { // Open
                CustomLayoutScreen screen = (CustomLayoutScreen) this.navigator.app.getComponent(30);
                screen.layoutId = item.value.id;
                this.navigator.navigate(screen);
                return;
            }
            case 1: { // Edit
                LayoutEditorScreen screen = (LayoutEditorScreen) this.navigator.app.getComponent(32);
                screen.layoutId = item.value.id;
                this.navigator.navigate(screen);
                return;
            }
            // The copy is made and dirty is set before the settings dialog opens, so the copy
            // stays in the manager even if the dialog is dismissed. On CopyException, dirty stays
            // unchanged and no dialog appears.
            case 2: { // Duplicate
                try {
                    CustomLayout copy = layouts.duplicateLayout(item.value);
                    dirty = true;
                    LayoutEditorScreen.LayoutSettingsDialog dialog = new LayoutEditorScreen.LayoutSettingsDialog(this.navigator, copy, new ActionHandler(11, this));
                    dialog.enableListener = new ArgListenerAdapter(6, this, copy);
                    dialog.setTitle("Duplicate Layout");
                    dialog.show();
                } catch (CopyException ignored) {
                }
                return;
            }
            // Nothing is removed here. Removal waits for the "Yes" button, whose ConfirmAdapter
            // holds this screen and the layout, and "No" has no listener.
            case 3: { // Delete
                CustomLayout layout = item.value;
                MessageDialog ad = new MessageDialog(this.navigator, "Delete layout " + layout.getName() + "?");
                ad.setTitle("Delete Layout?");
                ad.setOkButton("Yes", new ConfirmAdapter(3, this, layout));
                ad.setCancelButton("No", null);
                ad.show();
                return;
            }
        }
    }

    /**
     * Opens a dropdown titled with the layout's name and offering the same entries as the action
     * column. The chosen entry is passed to a CallbackAdapter that holds this screen and the row
     * item.
     */
    @Override
    public final void onItemChanged(int id, Object value) {
        final Item<CustomLayout> item = (Item<CustomLayout>) value;
        CustomLayout data = item.value;
        DropdownWidget mw = DropdownWidget.create(
                navigator, data.getName(), menuItems, new CallbackAdapter(4, this, item));
        mw.show();
    }

    /**
     * Selecting a row opens the layout in component 30, the same as the Open action.
     */
    @Override
    public final void onItemSelected(int index, Object item) {
        Item<CustomLayout> wrapper = (Item<CustomLayout>) item;
        CustomLayoutScreen screen = (CustomLayoutScreen) this.navigator.app.getComponent(30);
        screen.layoutId = wrapper.value.id;
        this.navigator.navigate(screen);
    }

    @Override
    public final boolean handleAction(int action, Widget widget) {
        switch (action) {
            // Asks for confirmation before anything happens. Only "Yes" triggers the
            // ListenerAdapter tied to this screen.
            case 17: { // CLEAR
                MessageDialog ad = new MessageDialog(this.navigator, "Do you want to remove all layouts?");
                ad.setTitle("Remove all layouts?");
                ad.setOkButton("Yes", new ListenerAdapter(14, this));
                ad.setCancelButton("No", null);
                ad.show();
                return true;
            }
            // The name comes from the count before adding. With no layouts the name is "Mixer",
            // and with 3 layouts it is "layout-3".
            case 37: { // NEW
                final int currentCount = this.layouts.layouts.size();
                if (currentCount == 0) {
                    addLayout("Mixer");
                } else {
                    String baseName = "layout-" + currentCount;
                    addLayout(baseName);
                }
                return true;
            }
        }
        // Returns false for any other code, so the caller can handle it.
        return false;
    }

    /**
     * Holds a section of template buttons, a "Layouts" label and a table of layouts with name,
     * behavior and action columns.
     */
    public static final class LayoutsPanel extends SimpleActorGroup {

        public final Section templateSection;
        public final TextLabel layoutSection;
        public final SelectableTable table;

        public LayoutsPanel(ActivityNavigator navigator,
                            MenuEntry[] menuItems,
                            LayoutsScreen layoutsScreen,
                            LayoutsScreen listener) {
            super(navigator);
            templateSection = new Section(context, "Templates", 1);
            layoutSection = new TextLabel(context, "Layouts");
            table = new SelectableTable<>(context);
            table.listener = layoutsScreen;
            ColumnSpec nameColumn = new ColumnSpec(0.7f, "Name", true);
            ColumnSpec behaviorColum = new ColumnSpec("Behavior", true);
            // Setting min and max to the same value fixes the behavior column at 100 units wide.
            // The name column takes weight 0.7 and the actions column 0.5.
            behaviorColum.maxWidth = behaviorColum.minWidth = Dimens.unit *
                    100;
            table.setColumns(
                    nameColumn,
                    behaviorColum,
                    ActionGroupPage.createActionsSpec(menuItems, 0.5f));
            table.itemFactory = new blob.layers.ActionHandler(1, menuItems, listener);
            // Builds one InputView per preset, labelled and indexed from the preset, with an
            // ActionDispatcher that holds this panel, the navigator and the preset.
            List<ControlParam> templateSet = (List<ControlParam>) LayoutPresets.all();

            for (ControlParam param : templateSet) {
                InputView button = new InputView(navigator, param.label, param.index);
                button.parentListener = new ActionDispatcher(this, navigator, param, 0);
                templateSection.addChild(button);
            }

            // The order in which children are added does not place them. updateLayout puts the
            // templates on top and the label above the table.
            addChild(templateSection);
            addChild(table);
            addChild(layoutSection);
        }

        @Override
        public final void updateLayout() {
            // An outer BorderLayout puts the templates on top. Its center is an inner BorderLayout
            // with the label on top and the table in the center.
            BorderLayout layout = new BorderLayout(Dimens.gap);
            layout.topChild = templateSection;
            BorderLayout list = new BorderLayout(Dimens.gap);
            list.topChild = layoutSection;
            list.centerChild = table;
            layout.centerChild = list;
            layout.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        }

        /**
         * Rebuilds every row from the manager: the layout as the value, its display name and a
         * behavior label.
         */
        public final void refreshLayouts(CustomLayoutManager manager) {
            table.clearRows();
            layoutsSource = manager;
            ItemList<CustomLayout> source = new ItemList<>();

            String behavior;
            for (CustomLayout layout : manager.layouts) {
                behavior = "";
                // Behavior codes map to labels as 1 "Mixer", 2 "Startup" and 3 "Channel". Any
                // other code shows an empty string.
                final int b = layout.settings.behavior;
                if (b == 2)
                    behavior = "Startup";
                if (b == 1)
                    behavior = "Mixer";
                if (b == 3)
                    behavior = "Channel";
                String name = layout.getName();
                if (layout.settings.isTemplate())
                    name = Log2.append(name, " (managed by template)");
                source.addItem(layout, name, behavior, null);
            }

            table.setSource(source);
            // Re-runs the layout only once the panel has a positive size. On the first refresh,
            // before the panel has bounds, this step is skipped.
            if (boundsWidth > 0 && boundsHeight > 0) updateLayout();
        }

        /**
         * Stores the manager from the most recent refreshLayouts call.
         */
        public CustomLayoutManager layoutsSource;
    }
}
