/*
 * Lists and manages the MIDI controls of one device. populate looks the device up by deviceId,
 * builds the ControlsView the first time, and fills its table with one row per control: name,
 * event type name, and channel with a hex parameter, each row keyed by the control's position.
 * Selection flows through selectedIndex: table selections set it, ControlSelectListener loads the
 * control when the change has a source, and selectControl opens a MidiControlPage for an index.
 * Sort order, selected index and device id round-trip through saveState and restoreState, and the
 * saved sort takes effect only if restoreState runs before the first populate.
 */
package blob.midi3;

import blob.action.WorkerTask;
import blob.rows.ActionGroupPage;
import blob.control3.Control;
import blob.control3.EventType;
import blob.control3.MixerCallback;
import blob.d5.Holder;
import blob.device5.Device;
import blob.devson.DevsonObject;
import blob.callbacks.ActionHandler;
import blob.gesture.SimpleActorGroup;
import blob.remote2.MixerCallbacks;
import blob.items.ThemeSupport;
import blob.layout4.BorderLayout;
import blob.layout4.DistributedLayout;
import blob.listeners.IntListener;
import blob.menu3.MenuEntry;
import blob.items2.ItemManager;
import blob.items2.MidiDeviceManager;
import blob.mididump.NamedItemList;
import blob.xa0.EventPoster;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.config.Config2;
import blob.popup.ChoicePopup;
import blob.popup.MessageDialog;
import blob.f0.Dimens;
import blob.listing.IndexedCallback;
import blob.listing.Item;
import blob.listing.ItemList;
import blob.screen.ActivityNavigator;
import blob.session.Dialogs;
import blob.pref.ValueHolder;
import blob.table.ColumnSpec;
import blob.table.SelectableTable;
import blob.table.SortKey;
import blob.table.SortableTable;
import blob.table.TableListener;
import blob.tabs.FixedBox;
import blob.util2.StringUtils;
import blob.textlabel.TextLabel;
import blob.timing2.BlockingTask;
import blob.ui3.Widget;
import blob.uihints.AndroidMeterView;
import blob.strip5.InputView;
import blob.strip5.SoloButton;

import java.io.IOException;
import java.util.ArrayList;

public final class DeviceControlsPage extends Config2 implements Callback<Boolean>, MixerCallback, TableListener {
    /**
     * Resolved from deviceId on each populate, and null until a lookup succeeds.
     */
    public Device device;
    
    /**
     * Created by the first populate that finds the device and then reused, so table columns and
     * the restored sort are set up only once.
     */
    public DeviceControlsPage.ControlsView controlsView;
    
    /**
     * A null value here, or an id with no matching device, makes populate reload the navigator
     * instead of building the view; restoreState may replace it.
     */
    public String deviceId;
    
    /**
     * Taken from the device's host on each populate; the order of its items defines the row codes
     * and the indexes that selectControl and onSelect use.
     */
    public ItemManager controlSet;
    
    /**
     * Position of the current control in controlSet.items; ControlSelectListener ignores changes
     * made with a null source.
     */
    public final ValueHolder<Integer> selectedIndex = new ValueHolder<>(0);
    
    /**
     * When true, every control's parent is set to this page; the find button in ControlsView is
     * bound to this value.
     */
    public final ValueHolder<Boolean> bindingMode = new ValueHolder<>(Boolean.FALSE);
    
    /**
     * Filled by restoreState and copied onto the table only when ControlsView is first created.
     */
    public SortKey sortState;
    
    public DeviceControlsPage(AndroidMeterView meter, String deviceId) {
        super(meter, 36);
        this.deviceId = deviceId;
        
        // Index changes go to ControlSelectListener, while binding mode changes go to this page's
        // onValueChanged(Boolean, Object).
        this.selectedIndex.addListener(new DeviceControlsPage.ControlSelectListener());
        this.bindingMode.addListener(this);
    }
    
    @Override
    public void addMenuItems(MenuEntry menu) {
        // The second argument, 17, equals the 0x11 command that handleCommand answers with a
        // confirmation before removing all controls.
        menu.add("Reset", 17, 0, "undo");
    }
    
    @Override
    public void populate() {
        final MidiDeviceManager deviceManager = this.service.midiDriver;
        final String deviceId = this.deviceId;
        if (deviceId == null) {
            this.navigator.reload();
            return;
        }
        
        final Device device = deviceManager.findDeviceById(deviceId);
        this.device = device;
        if (device == null) {
            this.navigator.reload();
            return;
        } else {
            this.navigator.setSubtitle(device.name);
            this.navigator.setTitle("Midi Controls");
            
            final ItemManager controlSet = device.host;
            this.controlSet = controlSet;
            
            final ValueHolder<Integer> activeControllerIndex = this.selectedIndex;
            DeviceControlsPage.ControlsView controlsView = this.controlsView;
            // On later calls the existing view keeps its current sort settings, and sortState is
            // not reapplied.
            if (controlsView == null) {
                controlsView = new DeviceControlsPage.ControlsView(this.navigator, activeControllerIndex, this, new DeviceControlsPage.NewControlMenu(), bindingMode);
                this.controlsView = controlsView;
                
                final SortKey sortState = this.sortState;
                if (sortState != null) {
                    final SortableTable table = controlsView.table;
                    table.sortColumn = sortState.column;
                    table.sortAscending = sortState.ascending;
                }
            }
            
            final DeviceControlsPage.ControlsView surface = this.controlsView;
            final ArrayList<Control> controllerItems = controlSet.items;
            final Slot<Integer> selection = surface.selection;
            final SortableTable table = surface.table;
            final ItemList data = new ItemList();
            int row = 0;
            
            // Only the first three of the four fields are filled; the fourth column is the actions
            // column configured in ControlsView.
            for (final Control controller : controllerItems) {
                final String[] fields = new String[4];
                fields[0] = controller.name;
                // A new set of nine holders pairing each event type's code with its name is built
                // for every control, so getEventTypes must return at least nine entries.
                final EventType[] eventTypes = Control.getEventTypes();
                final Holder<String>[] holders = new Holder[9];
                for (int i = 0; i < 9; i++) {
                    final EventType type = eventTypes[i];
                    final String eventName = type.name;
                    Holder<String> holder = Holder.withCode(type.type, eventName);
                    holders[i] = holder;
                }
                
                // Map the stored event type to its position in the type table
                final int keyCode;
                // If the holders carry codes, the stored eventType is searched among them and its
                // position becomes keyCode, so a type equal to holders[4].code gives 4 and no
                // match gives -1; otherwise eventType is used directly as the position and must
                // lie in 0..8.
                if (holders[0].hasCode()) {
                    int eventType = controller.eventType;
                    int index = -1;
                    for (int number = 0; number < 9; ++number) {
                         if (eventType == holders[number].code) {
                             index = number;
                             break;
                         }
                    }
                    keyCode = index;
                } else {
                    keyCode = controller.eventType;
                }
                
                // A -1 from the search shows as N/A instead of indexing the holders.
                if (keyCode == -1) {
                    fields[1] = "N/A";
                } else {
                    fields[1] = holders[keyCode].getValue();
                }

                // Channels are shown one-based, so stored channel 0 appears as 1; for every event
                // type except 3, the low byte of paramA is appended in hex after " | ".
                String status = String.valueOf(controller.channel + 1);
                if (controller.eventType != 3) {
                    status = status + " | " + StringUtils.toHex((byte) controller.paramA);
                }
                
                fields[2] = status;
                // The row code is the control's position in controlSet.items, which onItemChanged,
                // onItemSelected and ControlsView.onValueChanged use to map a row back to an
                // index.
                final Holder<Control> controlHolder = Holder.withCode(row, controller);
                data.addItem(controlHolder, fields);
                row++;
            }

            table.setSource(data);
            table.bindSelection(selection, new ThemeSupport(14));
            
            // The view then follows later selection changes through its onValueChanged(Integer,
            // Object), which selects the row with the matching code.
            selection.addListener(surface);
            
            this.selectedIndex.removeListener((Callback) this);
            this.navigator.setOverlay(this.controlsView);
            return;
        }
    }
    
    @Override
    public void restoreState(DevsonObject data) {
        // Each read pairs a key with a fallback: a missing sort id gives column 0, a missing
        // direction gives ascending, a missing selection keeps the current index, and a missing
        // devId keeps the current id.
        final int sortId = data.removeInt(0, "sortId");
        final Boolean ascending = data.removeValue("sortAsc", Boolean.TRUE, Boolean.class);
        this.sortState = new SortKey(sortId, ascending.booleanValue());
        final ValueHolder<Integer> selectedIndex = this.selectedIndex;
        // Set with a null source, so ControlSelectListener skips it and no control is loaded while
        // state is being restored.
        selectedIndex.set(data.removeInt(selectedIndex.value, "selCntrl"), null);
        
        this.deviceId = data.removeString("devId", this.deviceId);
    }
    
    @Override
    public void saveState(DevsonObject data) {
        final ControlsView controlsView = this.controlsView;
        // Sort settings are written only once the view exists, while the selection and device id
        // are written every time.
        if (controlsView != null) {
            final SortableTable table = controlsView.table;
            final int sortColumn = table.sortColumn;
            final boolean sortAscending = table.sortAscending;
            data.putInt(sortColumn, "sortId");
            data.putBoolean("sortAsc", sortAscending);
        }
        
        data.putInt(this.selectedIndex.value, "selCntrl");
        data.putString("devId", this.deviceId);
    }
    
    @Override
    public void onHide() {
        final ControlsView controlsView = this.controlsView;
        if (controlsView == null) {
            return;
        }
        // ControlsView.getRoot detaches the view from the selection slot; then every control's
        // parent is cleared directly, without changing the bindingMode value.
        controlsView.getRoot();
        onValueChanged(Boolean.FALSE, this);
    }
    
    @Override
    public void onValueChanged(Boolean state, Object unused) {
        // True makes this page the parent of every control in controlSet and false clears it;
        // controlSet must already have been set by populate.
        DeviceControlsPage owner;
        if (state.booleanValue()) {
            owner = this;
        } else {
            owner = null;
        }
        
        final ArrayList<Control> items = this.controlSet.items;
        for (Control control : items) {
            control.parent = owner;
        }
    }
    
    /**
     * selectedIndex is updated only when it differs, which avoids firing its listeners for an
     * unchanged index, and a MidiControlPage for that index on the current device is opened in
     * either case.
     */
    public void selectControl(int index) {
        final ValueHolder<Integer> selectedIndex = this.selectedIndex;
        if (selectedIndex.value.intValue() != index) {
            selectedIndex.transfer(index, this, selectedIndex);
        }

        final MidiControlPage configView = new MidiControlPage(this.meterView, this.device.id, index);
        this.navigator.navigate(configView);
    }
    
    @Override
    public void onCellClick(int column, int row, Object item) {
        Item item2 = (Item)item;
    }
    
    /**
     * Reached from ControlsView.accept for a row; the holder's code is the control's position.
     */
    @Override
    public void onItemChanged(int index, Object item) {
        final Holder<Control> itemHolder = (Holder<Control>) ((Item) item).value;
        final int id = itemHolder.code;
        final Control control = itemHolder.getValue();
        boolean notStandard = !control.isStandard();

        // Controls for which isStandard returns false get only a notice and no menu.
        if (notStandard) {
            EventPoster.post(0, "This controller has no options");
            return;
        }

        // A control with a uid opens directly; one without gets a four-item popup whose choice
        // index ControlActionListener maps to duplicate, duplicate-and-increment, edit or delete.
        if (control.getUid() != null) {
            selectControl(id);
        } else {
            final ChoicePopup menu = new ChoicePopup(this.navigator);
            menu.setTitle(control.name);

            menu.setChoices(new String[]{
                    "Duplicate",
                    "Duplicate and increment",
                    "Edit",
                    "Delete"
            }, new ControlActionListener(this, id, control));

            menu.show();
        }
    }
    
    @Override
    public boolean handleCommand(int command, Widget widget) {
        // Yes hands action 13 and this page to ActionHandler, and No has no action attached.
        if (command == 0x11) {
            final MessageDialog dialog = new MessageDialog(this.navigator);
            dialog.setTitle("Remove all controls?");
            dialog.setMessage("Do you want to remove all existing controls for this device?");
            dialog.setOkButton("Yes", new blob.handlers.ActionHandler(13, this));
            dialog.setCancelButton("No", null);
            dialog.show();
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Looks up the given control with equals and sets selectedIndex to its first matching position
     * with this page as the source; a control not in the list changes nothing.
     */
    @Override
    public void onSelect(Control index, int unused) {
        final ArrayList<Control> items = this.controlSet.items;
        int i = 0;
        final int count = items.size();
        for (; i < count; i++) {
            if (items.get(i).equals(index)) {
                selectedIndex.transfer(i, this, selectedIndex);
                return;
            }
        }
    }
    
    @Override
    public void onItemSelected(int index, Object item) {
        // The holder code is the control's position, so the table's selection maps straight to a
        // controlSet index, and the non-null source lets ControlSelectListener load it.
        final int code = ((Holder) ((Item) item).value).code;
        selectedIndex.set(code, this);
    }
    
    @Override
    public boolean onBackPressed() {
        try {
            // Autosaves when leaving the page and returns false whatever the outcome of the save.
            Dialogs.autosaveOrReport(this.navigator, this.service, 3);
        }  catch (IOException ex) {
            
        }
        return false;
    }

    /**
     * Loads the selected control into the view when selectedIndex changes with a non-null source:
     * an index outside controlSet.items is ignored, otherwise a WorkerTask holding the view and
     * the control is wrapped in a BlockingTask and run on the main thread.
     */
    public final class ControlSelectListener implements Callback {
        
        @Override
        public void onValueChanged(Object v, Object source) {
            final Integer index = (Integer) v;
            if (source != null) {
                final DeviceControlsPage owner = DeviceControlsPage.this;
                final ItemManager manager = owner.controlSet;
                final int position = index;
                final Control controller;
                final NamedItemList list = manager.items;
                if (position >= 0 && position < list.size()) {
                    controller = (Control) list.get(position);
                } else {
                    controller = null;
                }
    
                if (controller != null) {
                    final DeviceControlsPage.ControlsView surface = owner.controlsView;
                    
                    final BlockingTask task = new BlockingTask(new WorkerTask(2, surface, controller));
                    task.runOnMainThread();
                }
            }
        }
    }
    
    /**
     * Shows an actions label, add and find buttons, and a sortable table of controls, and keeps
     * the table's selected row matched to the selection slot by row code rather than by position.
     */
    public static final class ControlsView extends SimpleActorGroup implements Callback<Integer>, IndexedCallback {
        public final DeviceControlsPage owner;
        
        public final TextLabel actionsGroup;
        
        public final SelectableTable<Item<Holder<Control>>> table;
        
        public final InputView addButton;
        
        public final SoloButton findButton;
        
        public Widget surface;
        
        public final Slot<Integer> selection;
        
        public ControlsView(ActivityNavigator navigator, ValueHolder selection, DeviceControlsPage owner, DeviceControlsPage.NewControlMenu parentListener, ValueHolder<Boolean> bindingMode) {
            super(navigator);
            this.actionsGroup = new TextLabel(this.context, "Actions");
            this.table = new SelectableTable<Item<Holder<Control>>>(this.context);
            this.addButton = new InputView(this.context, "Add Control", 0);
            this.findButton = new SoloButton(this.context, "Find Control");
            MenuEntry[] actions = new MenuEntry[1];
            actions[0] = new MenuEntry("...", 0, 0, null);

            // The three text columns match fields 0 to 2 filled by populate, and the fourth is
            // built from the single "..." action.
            this.table.setColumns(
                new ColumnSpec(0.35f, "Name", true),
                new ColumnSpec(0.18f, "Type", true),
                new ColumnSpec(0.15f, "Chn | Val", true),
                ActionGroupPage.createActionsSpec(actions, 0.15f));
            
            this.table.itemFactory = new MixerCallbacks(7, this, actions);
            
            final float rowHeight = Dimens.listItemHeight;
            this.table.defaultRowHeight = rowHeight;
            // Rows are drawn 10% taller than the default height, so a list item height of 48 gives
            // rows of 52.8.
            this.table.rowHeight = rowHeight * 1.1F;

            this.owner = owner;
            this.table.listener = owner;
            this.selection = selection;
            this.surface = new FixedBox(navigator);

            this.addButton.parentListener = parentListener;
            // The find button reflects and toggles the page's bindingMode.
            this.findButton.bindStateAndShow(bindingMode, true);
            this.addChild(this.actionsGroup);
            this.addChild(this.findButton);
            this.addChild(this.table);
            this.addChild(this.addButton);
        }

        @Override
        public void updateLayout() {
            // Layouts are rebuilt on every pass: the top row puts the add and find buttons left of
            // the table, and below it the actions label sits left of the surface box.
            final BorderLayout tableBox = new BorderLayout(Dimens.padding);
            {
                final BorderLayout actionsRow = new BorderLayout(Dimens.padding * 4.0F);
                final DistributedLayout actionsGroup = new DistributedLayout(1);
                {
                    actionsGroup.spacing = Dimens.padding;
                    
                    actionsGroup.addChild(this.addButton, 1.0F);
                    actionsGroup.addChild(this.findButton, 1.0F);
                    actionsGroup.asLayout();
                }
                
                actionsRow.leftChild = actionsGroup;
                actionsRow.centerChild = this.table;
                
                // The top row's width is the smaller of 500 scaled units and half the view width;
                // with a scale of 2 and a view width of 800, that is min(1000, 400) = 400.
                final float width = Math.min(Dimens.scale * 500.0F, 0.5F * this.boundsWidth);
                actionsRow.preferredSize.x = width;
                
                tableBox.topChild = actionsRow;
                
                final BorderLayout root = new BorderLayout(Dimens.padding);
                {
                    root.leftChild = this.actionsGroup;
                    root.centerChild = this.surface;
                }
                
                tableBox.centerChild = root;
            }
            
            tableBox.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
            // Once the bounds are set, the row for the slot's current value is selected again.
            final Integer selectionID = this.selection.get();
            this.onValueChanged(selectionID, this);
        }

        @Override
        public void onValueChanged(Integer index, Object unused) {
            // Rows are matched by holder code, not by table position, so the right row is chosen
            // whatever the sort order; if no row matches, the table selection is left unchanged.
            for (int i = 0; i < this.table.items.size(); i++) {
                final Item row = (Item) this.table.items.get(i);
                if (((Holder) row.value).code == index.intValue()) {
                    this.table.selectRow(i);
                    return;
                }
            }
        }
        
        @Override
        public void accept(int index, Object item) {
            final Item row = (Item) item;
            this.owner.onItemChanged(index, row);
        }

        @Override
        public void getRoot() {
            // Besides the base behaviour, this unhooks the view from the selection slot that
            // populate attached it to.
            super.getRoot();
            this.selection.removeListener(this);
        }
    }
    
    /**
     * Listener of the add button: option 0 opens a popup of three control kinds and passes the
     * choice to ActionHandler with action 12 and the page, while other options do nothing.
     */
    public final class NewControlMenu implements IntListener {
        @Override
        public void onIntChanged(int option) {
            switch (option) {
                case 0: {
                    final ChoicePopup menu = new ChoicePopup(DeviceControlsPage.this.navigator);
                    menu.setTitle("New Control");
                    menu.setChoices(new String[] { "Fader (absolute values)", "Rotary (relative values)", "Button (on/off)" }, new blob.handlers.ActionHandler(12, DeviceControlsPage.this));
                    menu.show();
                } break;
            }
        }
    }
}
