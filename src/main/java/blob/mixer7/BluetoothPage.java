/*
 * Builds a Bluetooth setup screen over the mixer document's "bl" settings container.
 * onCreateContent looks the container up and reloads the navigator if it is absent. Otherwise it
 * creates a BluetoothDevicesPage, feeds its table a filtered view of the container's value cache,
 * binds the On and Discoverable buttons and a formatted current-device label to the container's
 * slots, registers the page as a sceneName listener and shows it as an overlay. Selecting a row
 * stores that device's index in selectedDeviceId, and onIntChanged(0) writes the stored index to
 * channelEditor. onDestroy calls getRoot, which removes the listener added here.
 */
package blob.mixer7;

import blob.binding4.FormattedString;
import blob.dynamics2.ParamKeys;
import blob.listeners.IntListener;
import blob.gesture.SimpleActorGroup;
import blob.uihints.AndroidMeterView;
import blob.items.ThemeSupport;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.remote2.ActionCallbacks;
import blob.listing.Item;
import blob.f0.Dimens;
import blob.text.StringUtil;
import blob.mixersettings.MixerSettings;
import blob.observable.FilteredList;
import blob.popup.MessageDialog;
import blob.screen.ActivityNavigator;
import blob.config.Config2;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.surface.ControlSetter;
import blob.surface.PaflFactory;
import blob.table.ColumnSpec;
import blob.table.SelectableTable;
import blob.table.TableListener;
import blob.textlabel.TextLabel;
import blob.pref.ValueHolder;
import blob.strip5.InputView;
import blob.strip5.SoloButton;

public final class BluetoothPage extends Config2
{
    public BluetoothDevicesPage devicesPage;

    @Override public final void onCreateContent()
    {
        navigator.setSubtitle("Mixer Setup");
        navigator.setTitle("Bluetooth");

        // The cast assumes the "bl" child is a MixerSettings; a null result means the current
        // document has no such container, so no page is built.
        MixerSettings device = (MixerSettings) mixer.document.findChildContainer("bl");
        if(device == null)
        {
            // Returning after the reload leaves devicesPage null, and onDestroy checks for that
            // case.
            navigator.reload();
            return;
        }

        devicesPage = new BluetoothDevicesPage(navigator);
        // The device must be set here, before any callback arrives, because onIntChanged and
        // getRoot both dereference it.
        devicesPage.device = device;

        DeviceItemFactory deviceList = new DeviceItemFactory();
        // Only valueCache entries accepted by ThemeSupport(7)::matches become rows, and
        // DeviceItemFactory.createItem turns each of them into a table Item.
        deviceList.bind(new FilteredList<>(device.valueCache, new ThemeSupport(7)::matches));

        devicesPage.deviceList.setSource(deviceList);
        devicesPage.onButton.bindFromSource(ParamKeys.ON, device);
        Slot discoverable = device.getSlot(MixerSettings.DISC_KEY);
        devicesPage.discoverableButton.bindStateAndShow(discoverable, true);
        Slot names = device.getSlot(MixerSettings.CURRENT_KEY);
        Slot[] args = { names };
        // The single slot fills the one %s, so the label reads "Current device: " followed by the
        // current value of the CURRENT_KEY slot.
        FormattedString si = new FormattedString("Current device: %s", args);
        devicesPage.outputDevices.setTextSource(si);
        // The page is added as a listener here and removed in getRoot, so these two calls must
        // stay paired.
        device.sceneName.addListener(devicesPage);
        navigator.setOverlay(devicesPage);
    }

    @Override public final void onDestroy()
    {
        // This guard covers the early return in onCreateContent, where no page was created.
        if(devicesPage != null)
            devicesPage.getRoot();
    }

    public BluetoothPage(AndroidMeterView host, int id)
    {
        super(host, id);
    }

    /**
     * The device page listens to three things: its table, integer changes and callbacks, and it
     * holds the selected device index between a selection and the forget action.
     */
    public static final class BluetoothDevicesPage extends SimpleActorGroup implements TableListener, IntListener, Callback
    {
        public final SelectableTable deviceList;
        public final TextLabel inputDevices = new TextLabel(context, "Devices");
        public final TextLabel outputDevices = new TextLabel(context, "Devices");
        public final SoloButton onButton = new SoloButton(context, "On");
        public final SoloButton discoverableButton = new SoloButton(context, "Discoverable");
        public final InputView forgetButton = new InputView(context, "Forget Device", 0);
        public MixerSettings device;
        /**
         * Holds the SettingsState index of the selected row, and is -1 until a row has been
         * selected.
         */
        public final ValueHolder selectedDeviceId = new ValueHolder<>(-1);

        public BluetoothDevicesPage(ActivityNavigator ntv)
        {
            super(ntv);
            this.deviceList = new SelectableTable<>(ntv);
            deviceList.listener = this;
            deviceList.setColumns(new ColumnSpec(1.0f, "Name", true));
            // Table selection is tied to selectedDeviceId, so selecting a row and setting the
            // holder refer to the same value.
            deviceList.bindSelection(selectedDeviceId, new PaflFactory(7));

            forgetButton.parentListener = this;
            addChild(onButton);
            addChild(discoverableButton);
            addChild(inputDevices);
            addChild(deviceList);
            addChild(forgetButton);
            addChild(outputDevices);
            // The Forget control starts hidden.
            forgetButton.visible = false;
            selectedDeviceId.addListener(new ControlSetter(6, this));
        }

        @Override public final void updateLayout()
        {
            // The outer border is four units wide; the layout objects are rebuilt on every call
            // and only position the existing child widgets.
            BorderLayout borderLayout = new BorderLayout(Dimens.unit * 4.0f);
            ColumnLayout topRow = new ColumnLayout(Dimens.unit, 0);
            topRow.addChild(onButton);
            topRow.addChild(discoverableButton);
            // The top row places On and Discoverable side by side.
            topRow.asLayout();
            borderLayout.topChild = topRow;

            ColumnLayout rightRight = new ColumnLayout(Dimens.unit, 0);
            rightRight.addChild(forgetButton);
            rightRight.asLayout();
            borderLayout.rightChild = rightRight;

            ExpandLayout leftColumn = new ExpandLayout(Dimens.unit, 0);
            leftColumn.addChild(inputDevices);
            leftColumn.asLayout();
            borderLayout.leftChild = leftColumn;
            // The device table takes the center, with the current-device label below it.
            borderLayout.centerChild = deviceList;
            borderLayout.bottomChild = outputDevices;
            borderLayout.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        }

        @Override public final void onItemSelected(int tableIndex, Object value)
        {
            // The row's value is the SettingsState placed there by DeviceItemFactory.
            Item rowData = (Item) value;
            MixerSettings.SettingsState st = (MixerSettings.SettingsState) rowData.value;
            // The state's own index is stored, not the table position; for example, row 0 holding
            // a state with index 3 sets selectedDeviceId to 3.
            Integer id = st.index;
            selectedDeviceId.transfer(id, null, selectedDeviceId);
        }

        @Override public final void onCellClick(int tableIndex, int columnId, Object value)
        {
            Item rowData = (Item) value;
        }

        // asks whether a device requesting a connection may be accepted
        @Override public final void onValueChanged(Object value, Object sender)
        {
            // The value must be a String, because it becomes the label in the message "Accept
            // device <label>?".
            final String label = (String) value;
            String name = StringUtil.concatStrings("Accept device ", label, "?");
            MessageDialog dialog = new MessageDialog(context, name);
            dialog.setTitle("New device");
            // Yes is routed through ActionCallbacks(4, this), while No gets no callback.
            ActionCallbacks cb = new ActionCallbacks(4, this);
            dialog.setOkButton("Yes", cb);
            dialog.setCancelButton("No", null);
            dialog.removeFromParent();
        }

        @Override public final void onItemChanged(int index, Object model)
        {
            Item rowData = (Item) model;
        }

        @Override public final void onIntChanged(int selectedIndex)
        {
            // Only 0 triggers the write; if no row has been selected yet, the stored value is
            // still -1.
            if(selectedIndex == 0)
            {
                device.channelEditor.set((Integer) selectedDeviceId.value, this);
            }
        }

        @Override public final void getRoot()
        {
            // Undoes the registration made in onCreateContent; it relies on device having been set
            // there.
            super.getRoot();
            device.sceneName.removeListener(this);
        }
    }
}
