/*
 * Drives an on-screen layout editor: a zoomable canvas of resizable items sits in a split pane
 * beside a state controller, with a tool-mode toolbar and an item menu laid over its top edge.
 * updateLayout loads the element set for portrait (mode 1) or landscape (mode 2) into the item
 * panel whenever the orientation changes. On its first run it also restores the saved selection,
 * tool mode and settings-panel flag. selectItem attaches the chosen element to the state
 * controller and rebuilds the item menu. onIntChanged turns integer action ids into copy, paste,
 * delete, grouping, locking and add-item work on actionHandler and the item panel.
 */
package blob.layout2;

import blob.binding.CommandCallback;
import blob.binding4.IntEqualityBinding;
import blob.callbacks.TaggedRunnable;
import blob.notify.MixService;
import blob.devson.DevsonObject;
import blob.headamp.CommandDispatcher;
import blob.scenes.EventCallback;
import blob.gesture.SimpleActorGroup;
import blob.e4.Group;
import blob.e4.KeyedGroup;
import blob.labels2.ItemLabels;
import blob.layouts.LayoutEditorScreen;
import blob.layout4.DistributedLayout;
import blob.menu3.MenuEntry;
import blob.f0.Dimens;
import blob.mixer9.Element;
import blob.mixer9.ElementList;
import blob.netheader.AppConfigurator;
import blob.listeners.IntListener;
import blob.panels.ViewPanel;
import blob.popup.ListPanel;
import blob.popup.MessageDialog;
import blob.presetgrid.TaskRunner2;
import blob.screen.ActivityNavigator;
import blob.grid.GridSnap;
import blob.text.Strings;
import blob.tabs.FixedBox;
import blob.timing2.BlockingTask;
import blob.ui.SplitPane;
import blob.widgets.BusMasterChannel;
import blob.widgets.WidgetFactory;
import blob.widgets.MuteGroupButton;
import blob.widgets.SendsOnFaderButton;
import blob.widgets.TapDelayButton;
import blob.widgets.WidgetContext;
import blob.pref.ValueHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.dranevik.mixingstation.core.settings.global.AppSettings;
import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayout;
import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayoutManager;

public final class CustomizationScreen extends SimpleActorGroup
        implements IntListener, StateController.Listener
{
    /**
     * Hosts the item menu that refreshItemMenu rebuilds whenever the selection or clipboard
     * changes; it shares the button row with the toolbar.
     */
    public final ViewPanel itemList = new ViewPanel(this.context);
    /**
     * Holds the Default/Move/Select tool menu built in the constructor.
     */
    public final ViewPanel toolbar = new ViewPanel(this.context);
    public final LayoutEditorScreen actionHandler;
    public final LayoutEditorScreen layoutView;
    public final StateController stateController;
    /**
     * Splits the zoomable canvas from the state controller; it starts collapsed and its split
     * fraction is capped on every layout.
     */
    public final SplitPane scrollPane;
    /**
     * Whether the per-item settings panel is shown. It is loaded from appSettings on the first
     * layout, may be overridden by saved state, and is written back in getRoot; the item menu's
     * Edit entry is bound to it.
     */
    public final ValueHolder showUiSettings = new ValueHolder(Boolean.FALSE);

    public final LayoutPanel itemManager;
    public final ZoomPanTool itemView;
    public CustomLayout layoutEditor;
    public CustomLayoutManager layoutOptions;
    /**
     * The item whose element is attached to the state controller; null when nothing is selected,
     * which limits the item menu to Add and Paste.
     */
    public ResizableStripItem selectedItem = null;
    /**
     * 0 until the first updateLayout, so that call always loads an element set; afterwards it is 1
     * for portrait and 2 for landscape.
     */
    public int currentMode = 0;
    /**
     * Saved editor state, read once on the first layout; when null, nothing is restored.
     */
    public DevsonObject prefs;
    public AppSettings appSettings;
    /**
     * False until the first updateLayout finishes its one-time restore and zoom setup.
     */
    public boolean initialized;

    public CustomizationScreen(ActivityNavigator navigator, LayoutEditorScreen actionHandler, LayoutEditorScreen layoutView)
    {
        super(navigator);

        this.actionHandler = actionHandler;
        this.layoutView = layoutView;
        this.itemManager = new LayoutPanel(this.context, new GridSnap());
        this.itemManager.overlay = this;
        this.itemView = new ZoomPanTool(this.context, this.itemManager);
        this.stateController = new StateController(this.context);
        this.scrollPane = new SplitPane(this.context, this.itemView, this.stateController);
        this.scrollPane.setCollapsed(true);
        addChild(this.scrollPane);

        addChild(this.itemList);
        this.itemList.owner = this;

        MenuEntry viewMenu = new MenuEntry();
        this.toolbar.owner = this;
        // Each entry is checked while itemView.modeState equals its value (0, 1 or 2), so the
        // three entries act as one radio group over the tool mode.
        viewMenu.addEntry("Default", 13, 0, "cursor").binding = new IntEqualityBinding(0, itemView.modeState);
        viewMenu.addEntry("Move", 15, 0, "move").binding = new IntEqualityBinding(1, itemView.modeState);
        viewMenu.addEntry("Select", 14, 0, "select").binding = new IntEqualityBinding(2, itemView.modeState);
        // runAndWait applies the menu to the toolbar before the constructor continues, so the
        // toolbar is populated before it is added as a child.
        new BlockingTask(new TaskRunner2(3, this.toolbar, viewMenu)).runAndWait();
        addChild(this.toolbar);

        this.showUiSettings.addListener(new CommandCallback(9, this));
    }

    @Override
    public final void updateLayout()
    {
        int newMode;
        // Landscape maps to mode 2 and portrait to mode 1; a call with an unchanged orientation
        // skips the reload and only redoes bounds.
        if (!createLayoutFactory().portrait) {
            newMode = 2;
        } else {
            newMode = 1;
        }
        if (currentMode != newMode)
        {
            currentMode = newMode;
            // layoutEditor and layoutOptions must be assigned before the first updateLayout, which
            // dereferences both here.
            ElementList elements = layoutEditor.getItemsFor(newMode);

            // When the set has a ticker, it becomes the editor's landscape items, the set that
            // orientationMode 0 uses for both orientations.
            elements.active = false;
            if (elements.ticker != null)
            {
                layoutEditor.settings.orientationMode = 0;
                layoutEditor.landscapeItems = elements;
            }
            this.itemManager.reset();
            this.itemManager.setLayout(elements, layoutEditor, layoutOptions);
            this.layoutView.setOrientation(elements);
        }

        float originX = this.boundsX;
        float originY = this.boundsY;
        float w = this.boundsWidth;
        float h = this.boundsHeight;

        this.itemView.gridSize.set(originX, originY, w, h);

        // Upper bound for the split fraction, reserving 2.5 margins of width: with margin 20 and
        // width 1000 it is 1 - 50/1000 = 0.95. The current split is clamped to it on every layout.
        float maxSide = 1.0F - Dimens.margin * 2.5F / this.boundsWidth;

        this.scrollPane.maxSplit = maxSide;
        this.scrollPane.split = Math.min(maxSide, this.scrollPane.split);
        if (!this.initialized)
        {
            // appSettings must be set before the first layout; its stored flag seeds the
            // settings-panel toggle, which the saved state below may override.
            this.showUiSettings.transfer(this.appSettings.showUiItemSettings, this, this.showUiSettings);

            // The first layout opens the split to its maximum.
            this.scrollPane.split = maxSide;
            if (this.prefs != null)
            {
                // Restore selection and modes from the saved state
                String uuid = this.prefs.getString("luid", null);
                // The tool mode, settings flag and auto-edit flag are restored only when a
                // selection id was saved under "luid", even if no item matches that id.
                if (uuid != null)
                {
                    // Every child of the panel is cast to ResizableStripItem; the first item whose
                    // element id equals the saved one is selected.
                    for (Object widget : this.itemManager.children)
                    {
                        ResizableStripItem rsi = (ResizableStripItem)widget;
                        if (rsi.sizeConstraints.getUuid().equals(uuid))
                        {
                            this.itemManager.selectItem(rsi);
                            break;
                        }

                    }

                    // Restores the tool mode from "cm" and the settings-panel flag from "s",
                    // passing the current values in along with each key.
                    this.itemView.modeState.transfer(this.prefs.removeInt(((Integer)this.itemView.modeState.value).intValue(), "cm"), this, this.itemView.modeState);
                    this.showUiSettings.transfer(this.prefs.removeBoolean("s", ((Boolean)this.showUiSettings.value).booleanValue()), this, this.showUiSettings);

                    // When "aeo" is set, a task for the state controller is posted to the main
                    // thread instead of being run inline.
                    boolean autoEdit = this.prefs.removeBoolean("aeo", false);
                    if (autoEdit) {
                        new BlockingTask(new TaggedRunnable(5, this.stateController)).postToMainThread();
                    }
                }
            }
        }
        // Bounds are applied after the first-run split is chosen, so the pane is laid out with
        // that split.
        this.scrollPane.setBounds(originX, originY, w, h);

        if (!this.initialized)
        {
            // Unless the canvas passes input through, the first layout reapplies the current zoom
            // and moves the canvas to the origin, now that the view has bounds.
            if (!this.itemView.passThrough)
            {
                this.itemView.setZoom(this.itemView.scale);
                this.itemView.canvas.setPosition(0.0F, 0.0F);
            }
            this.initialized = true;
        }

        // The button row is 45 units tall with its lower edge 40 units inside the far edge of the
        // bounds; with scale 1, y 0 and height 800 it spans 715 to 760.
        float btnHeight = 45.0F * Dimens.scale;
        float buttonBottom = 40.0F * Dimens.scale;

        DistributedLayout buttonRow = new DistributedLayout(1);
        buttonRow.addChild(this.toolbar, 1.0F);
        buttonRow.addChild(this.itemList, 1.0F);
        // Widths above 440 units add an empty filler box, so the toolbar and item menu each take a
        // third of the width instead of half; at scale 2 and width 1000 (over 880) each slot is
        // about 333 wide.
        if (this.boundsWidth > 440.0F * Dimens.scale) {
            buttonRow.addChild(new FixedBox(this.context), 1.0F);
        }
        buttonRow.asLayout();
        buttonRow.setBounds(this.boundsX, this.boundsY + this.boundsHeight - buttonBottom - btnHeight, this.boundsWidth, btnHeight);
    }

    @Override
    public final boolean handlePress(int x, int y, int button, int screenY)
    {
        // Presses go to the item menu, then the toolbar, then the split pane; the first one that
        // handles the press ends the chain, so the overlaid panels take presses before the canvas
        // beneath them.
        return ((this.itemList.handlePress(x, y, button, screenY)) || (this.toolbar.handlePress(x, y, button, screenY))) || (this.scrollPane.handlePress(x, y, button, screenY));
    }

    public final void refreshItemMenu()
    {
        if (this.selectedItem != null)
        {
            Element element = this.selectedItem.sizeConstraints;
            // canCommit is true when the selection is the panel's pending item, the same case
            // onIntChanged treats as a group selection.
            boolean canCommit = this.selectedItem == this.itemManager.pendingItem;
            List clipboard = (List)this.layoutOptions.context.clipboard.lookupValue("layout");

            boolean hasClipboard = clipboard != null;

            MenuEntry menu = AppConfigurator.buildContextMenu(element, canCommit);
            ArrayList entries = menu.children;
            // With a clipboard the final order is Add, Paste, Edit, then the element's own
            // entries; without one it is Add, Edit, then those entries. The ids 3 and 11 match the
            // onIntChanged branches for adding and pasting.
            entries.add(0, new MenuEntry("Add", 3, 0, "new"));

            MenuEntry edit = new MenuEntry("Edit", 10, 0, "gear");
            // Edit is bound to showUiSettings, so its state reflects the settings-panel flag.
            edit.binding = this.showUiSettings;
            entries.add(1, edit);
            if (hasClipboard) {
                entries.add(1, new MenuEntry("Paste", 11, 0, "paste"));
            }
            new BlockingTask(new TaskRunner2(3, this.itemList, menu)).runAndWait();
        }
        else
        {
            List clipboard = (List)this.layoutOptions.context.clipboard.lookupValue("layout");
            boolean hasClipboard = clipboard != null;
            MenuEntry menu = new MenuEntry();
            menu.addEntry("Add", 3, 0, "new");

            if (hasClipboard) {
                menu.addEntry("Paste", 11, 0, "paste");
            }
            new BlockingTask(new TaskRunner2(3, this.itemList, menu)).runAndWait();
        }
    }

    /**
     * Applies a group mode to the panel and every item; an item whose drag mode changes has its
     * active handle reset to 0, while items already in that mode keep theirs.
     */
    public final void setGroup(int groupMode)
    {
        this.itemManager.groupMode = groupMode;
        for (Object widget : this.itemManager.children)
        {
            ResizableStripItem item = (ResizableStripItem)widget;
            if (item.dragMode != groupMode) {
                item.activeHandle = 0;
            }
            item.dragMode = groupMode;
        }
    }

    /**
     * notify is passed through to the state controller when an item is attached.
     */
    public final void selectItem(ResizableStripItem item, boolean notify)
    {
        // When the new item is a different object for the same element, only the reference is
        // swapped; the controller and menu keep their state.
        if ((this.selectedItem != null) && (item != null) &&
                (this.selectedItem.sizeConstraints == item.sizeConstraints))
        {
            this.selectedItem = item;
            return;
        }
        // Otherwise the controller is cleared first; a null item leaves it detached, and the menu
        // falls back to Add and Paste.
        this.stateController.reset();
        this.selectedItem = item;
        if (item != null) {
            this.stateController.attach(item.sizeConstraints, notify, this, this);
        }
        refreshItemMenu();
        this.stateController.refreshState();
    }

    @Override
    public final void onIntChanged(int action_id)
    {
        // Branches 4, 5, 6 and 7 dereference the selected item, directly or through a task, so a
        // selection is expected there.
        ResizableStripItem item = this.selectedItem;
        LayoutEditorScreen handler = this.actionHandler;
        if (action_id == 2)
        {
            // 2 duplicates: the selection is copied and then pasted straight back.
            handler.copySelection(item);
            handler.pasteItems();
        }
        else if (action_id == 11)
        {
            handler.pasteItems();
        }
        else if (action_id == 1)
        {
            handler.copySelection(item);
        }
        else if (action_id == 4)
        {
            // 4 asks for confirmation; only Yes runs the delete callback for this item, and No has
            // no callback.
            MessageDialog dialog = new MessageDialog(handler.navigator, Strings.concat(new StringBuilder("Delete "), item.sizeConstraints.getName(), "?"));
            dialog.setCancelButton("No", null);
            dialog.setPositiveButton("Yes", new EventCallback(11, handler, item));
            dialog.titleLabel.setText("Delete item?");
            dialog.show();
        }
        else if (action_id == 9)
        {
            LayoutPanel panel = handler.cui.itemManager;
            // When the selection is the pending item, its group is expanded into its member items;
            // otherwise the list holds just the selection. 9 and 8 then run their panel task
            // synchronously on that list.
            if (item == panel.pendingItem)
            {
                ArrayList list = panel.rebuildSelectionFromGroup();
                new BlockingTask(new TaskRunner2(4, panel, list)).runAndWait();
            }
            else
            {
                ArrayList list = new ArrayList();
                list.add(item);
                new BlockingTask(new TaskRunner2(4, panel, list)).runAndWait();
            }
        }
        else if (action_id == 8)
        {
            LayoutPanel panel = handler.cui.itemManager;
            if (item == panel.pendingItem)
            {
                ArrayList list = panel.rebuildSelectionFromGroup();
                new BlockingTask(new TaskRunner2(8, panel, list)).runAndWait();
            }
            else
            {
                ArrayList list = new ArrayList();
                list.add(item);
                new BlockingTask(new TaskRunner2(8, panel, list)).runAndWait();
            }
        }
        else if (action_id == 5)
        {
            LayoutPanel panel = handler.cui.itemManager;
            // 5 ungroups the selection: the task records an undo snapshot and selects the rebuilt
            // members, and the selected element must be a group widget.
            new BlockingTask(new ItemRefreshTask(panel, true, item, true)).runAndWait();
        }
        else if (action_id == 12)
        {
            LayoutPanel panel = handler.cui.itemManager;
            // 12 does nothing without a pending item; otherwise its expanded members are handed to
            // GroupTask.
            if (panel.pendingItem != null)
            {
                ArrayList list = panel.rebuildSelectionFromGroup();
                new BlockingTask(new GroupTask(panel, list, false)).runAndWait();
            }
        }
        else if ((action_id == 6) || (action_id == 7))
        {
            // 6 locks the items, 7 unlocks them
            boolean locked = action_id == 6;
            LayoutPanel panel = handler.cui.itemManager;
            ArrayList list;
            // The same pending-item rule decides which items change, and the selection is cleared
            // afterwards.
            if (item == panel.pendingItem)
            {
                list = panel.rebuildSelectionFromGroup();
            }
            else
            {
                list = new ArrayList();
                list.add(item);
            }
            int size = list.size();
            for (int i = 0; i < size; i++) {
                ((ResizableStripItem)list.get(i)).sizeConstraints.locked = locked;
            }
            handler.cui.itemManager.clearSelection(null, true);
        }
        else if (action_id == 3)
        {
            ElementList elements = handler.orientation;
            // 3 opens the add-item picker only while actionHandler has an element set loaded.
            if (elements != null)
            {
                MixService model = handler.model;
                WidgetContext catalog = new WidgetContext(model, elements);
                // A LinkedHashMap keeps the categories in insertion order for the picker. Every
                // widget type's hint must be one of these six keys, otherwise get returns null and
                // adding to it fails.
                LinkedHashMap groups = new LinkedHashMap();
                groups.put("Channel", new KeyedGroup("Channel"));
                groups.put("Channel Strip Items", new KeyedGroup("Channel Strip Items"));
                groups.put("General", new KeyedGroup("General"));
                groups.put("Mixer", new KeyedGroup("Mixer"));
                groups.put("Metering", new KeyedGroup("Metering"));
                groups.put("Show", new KeyedGroup("Show"));

                ArrayList definitions = WidgetContext.listWidgetTypes();
                int size = definitions.size();
                for (int i = 0; i < size; i++)
                {
                    ItemLabels definition = (ItemLabels)definitions.get(i);
                    ((KeyedGroup)groups.get(definition.hint)).items.add(new WidgetFactory.WidgetFactoryImpl(definition, catalog));
                }

                // Ready-made presets go in their own group, which is placed first in the picker.
                Group presets = new KeyedGroup("Presets");
                presets.add(new BusMasterChannel(catalog));
                presets.add(new MuteGroupButton(catalog));
                presets.add(new SendsOnFaderButton(catalog));
                presets.add(new TapDelayButton(catalog));

                ArrayList allGroups = new ArrayList(groups.values());
                allGroups.add(0, presets);
                ListPanel picker = new ListPanel(handler.navigator, allGroups, new CommandDispatcher(14, handler));
                // Preselects the General group; with Presets first it sits at index 3 (Presets,
                // Channel, Channel Strip Items, General).
                for (int i = 0; i < picker.groups.size(); i++)
                {
                    if (((KeyedGroup)picker.groups.get(i)).key.equals("General"))
                    {
                        picker.selectedIndex.transfer(Integer.valueOf(i), picker, picker.selectedIndex);
                        break;
                    }
                }
                picker.setTitle("Add UI item");
                picker.show();
            }
        }
        // After a copy the menu is rebuilt, so its Paste entry reflects the clipboard.
        if (action_id == 1) {
            refreshItemMenu();
        }
    }

    /**
     * Writes the settings-panel flag back into appSettings, the counterpart of the transfer made
     * on the first layout.
     */
    @Override
    public final void getRoot()
    {
        super.getRoot();

        this.appSettings.showUiItemSettings = (Boolean)this.showUiSettings.value;
    }

    /**
     * Rebuilds the view of the panel's active item in place: the old item is removed and a new one
     * is created for the same element at the same child index, so drawing order is kept.
     */
    @Override
    public final void refreshLayout()
    {
        LayoutPanel manager = this.itemManager;
        ResizableStripItem stripItem = manager.activeItem;
        if (stripItem != null)
        {
            Element item = stripItem.sizeConstraints;

            int index = manager.children.indexOf(stripItem);
            // An active item that is no longer among the children is left alone.
            if (index >= 0)
            {
                manager.removeChild(stripItem);
                List items = manager.layoutItems(Collections.singletonList(item), Collections.singletonList(Integer.valueOf(index)));
                // The new item is selected only if the removal left the old one active.
                if (manager.activeItem == stripItem) {
                    manager.selectItem((ResizableStripItem)items.get(0));
                }
                LayoutPanel lm = manager;
                // Re-lays out every node in the panel's viewport so the new item gets its bounds.
                lm.layoutNodes(lm.viewport2.boundsX, lm.viewport2.boundsY, lm.viewport2.boundsWidth, lm.viewport2.boundsHeight);
            }
        }
    }
}
