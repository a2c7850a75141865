/*
 * Refers to one control on one MIDI device and follows it as devices and their items change.
 * activate registers this object as a watcher with the device manager; when that completes,
 * ActionCallback kind 0 calls rebindController. rebindController finds the device by index or UID
 * and registers this object as an item listener on the device's host. Item events then call
 * resolveSelectedEntry, which finds the control by index or UID and dispatches a change only when
 * the selection changes. Only the two UIDs are saved; the deprecated indices, when non-negative,
 * take precedence on load and overwrite the UIDs.
 */
package blob.action;

import blob.listing.IndexedCallback;
import blob.control3.Control;
import blob.device5.Device;
import blob.devson.DevsonObject;
import blob.settings7.NamedList;
import blob.items2.AddWatcherCommand;
import blob.items2.ItemListener;
import blob.items2.ItemManager;
import blob.items2.MidiDeviceManager;
import blob.items2.RegisterListenerCommand;
import blob.items2.RemoveWatcherCommand;
import blob.items2.SessionListener;
import blob.channeltree.ChannelNode;
import blob.notify.AppComponents;
import blob.param3.AbstractParameter;
import blob.e4.Pair2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ControllerRefAction extends AbstractParameter implements SessionListener, ItemListener
{
    /**
     * Control currently resolved, or null when nothing matches; getPayload, getValueText and
     * getName2 all read it.
     */
    public Control selectedEntry;
    public MidiDeviceManager midiManager;
    /**
     * Device whose item host this object listens on; rebindController and deactivate remove the
     * listener from it before it is replaced or dropped.
     */
    public Device controller;

    public String deviceUid;
    public String controllerUid;

    /**
     * At -1, rebindController looks the device up by deviceUid; at 0 or above, it picks from
     * manager.devices and copies that device's id into deviceUid.
     */
    @Deprecated
    public int deviceIndex = -1;

    @Deprecated
    public int controllerIndex = -1;

    public ControllerRefAction(AppComponents components)
    {
        super(null, components);
    }

    @Override
    public void onStart()
    {
        // Each start advances the index by one while index mode is in use; the default -1 is kept
        // so resolution stays on the UID.
        if (this.controllerIndex >= 0) {
            ++this.controllerIndex;
        }
    }

    @Override
    public float readFloat()
    {
        return 0;
    }

    @Override
    public Object getPayload()
    {
        return selectedEntry;
    }

    @Override
    public String getVariableName()
    {
        return "Controller";
    }

    @Override
    public boolean computeOutput(Object unused, boolean unk2)
    {
        return false;
    }

    /**
     * In index mode an out-of-range controllerIndex returns with the selection unchanged;
     * otherwise the item's UUID is copied into controllerUid so a later save keeps it. In UID mode
     * the first item with an equal uuid wins, and no match gives null. Example: controllerIndex 2
     * with two items returns early.
     */
    public void resolveSelectedEntry()
    {
        Control fnd;
        int dvidx = this.controllerIndex;
        // controller must already be set, or this line throws NullPointerException.
        ItemManager manager = controller.host;
        if (dvidx >= 0) {
            ArrayList arr = manager.items;
            if ((dvidx < 0) || (dvidx >= arr.size()))
                return;
            fnd = (Control)arr.get(this.controllerIndex);
            this.controllerUid = fnd.uuid;
        }
        else {
            String uid = this.controllerUid;
            ArrayList arr = manager.items;
            int xcount = arr.size();
            int x = 0;
            fnd = null;
            while (x < xcount) {
                Control ctrl = (Control)arr.get(x);
                ++x;
                if (ctrl.uuid.equals(uid)) {
                    fnd = ctrl;
                    break;
                }
            }
        }
        // Compared by identity, so resolving the same control again dispatches nothing.
        if (fnd != this.selectedEntry) {
            this.selectedEntry = fnd;
            this.dispatch(true, true, false, this, 0);
        }
    }

    /**
     * The listener is removed from the old device first. An out-of-range deviceIndex then returns
     * early, leaving controller on the old device with no listener attached.
     */
    public void rebindController()
    {
        if (controller != null) {
            final ItemManager host = controller.host;
            host.removeListener(this);
        }
        final int ridx = this.deviceIndex;
        MidiDeviceManager manager = this.midiManager;
        if (ridx >= 0) {
            CopyOnWriteArrayList lst = manager.devices;
            if ((ridx < 0) || (ridx >= lst.size()))
                return;
            controller = (Device)lst.get(this.deviceIndex);
            this.deviceUid = controller.id;
        }
        else {
            // In UID mode the lookup may return null; the null branch below handles that case.
            this.controller = manager.findDeviceById(deviceUid);
        }
        final Device device = this.controller;
        if (device != null) {
            final ItemManager deviceHost = device.host;
            final AppComponents components = deviceHost.context.getComponents();
            // Listener registration goes through the device host's message queue, and the
            // processoreditors callback of kind 2 is chained to its result.
            components.getMessageQueue().submit(new RegisterListenerCommand(deviceHost, this)).addListener(new blob.processoreditors.ActionCallback(2, this));
        }
        else if (this.selectedEntry != null) {
            this.selectedEntry = null;
            this.dispatch(true, true, false, this, 0);
        }
    }

    @Override
    public void activate()
    {
        // Cached so deactivate unregisters from the same manager that activate registered with.
        midiManager = this.host.getManager();
        final MidiDeviceManager manager = this.midiManager;
        if (manager == null) {
            return;
        }
        manager.appHost.eventBus.submit(new AddWatcherCommand(manager, this)).addListener(new ActionCallback(0, this));
    }

    @Override
    public void deactivate()
    {
        if (midiManager != null) {
            midiManager.appHost.eventBus.submit(new RemoveWatcherCommand(midiManager, this));
        }
        if (controller != null) {
            final ItemManager host = controller.host;
            host.removeListener(this);
        }
        // Marked inactive only after both the watcher and the item listener are removed.
        this.setActive(false);
    }

    @Override
    public void onItemAdded(Control item)
    {
        // A null item is ignored; any other addition re-runs the lookup, which may pick the new
        // item.
        if (item != null) {
            this.resolveSelectedEntry();
        }
    }

    @Override
    public void onItemRemoved(Control item)
    {
        // A removal triggers a lookup while nothing is selected or when the selected item is
        // removed; any other selection stays as it is.
        if (selectedEntry == null || selectedEntry == item) {
            this.resolveSelectedEntry();
        }
    }

    @Override
    public void onSessionOpened(Device client)
    {
        this.rebindController();
    }

    @Override
    public void onSessionClosed(Device client)
    {}

    @Override
    public void setObjectValue(Object unused)
    {}

    @Override
    public void setMode(int mode) {
    }

    @Override
    public boolean hasValue()
    {
        return false;
    }

    @Override
    public void notifyValue(float unused1, Object unused2) {

    }

    @Override
    public String getValueText()
    {
        final Control xn = this.selectedEntry;
        if (xn == null) {
            return "";
        }
        return xn.name;
    }

    @Override
    public String getName2()
    {
        if (this.selectedEntry == null) {
            return "Ref action";
        }
        return "Ref to " + selectedEntry.name;
    }

    /**
     * Builds a three-level tree: a root node, one node per device whose key3 is the device id, and
     * under each device its controls sorted by name ignoring case, with the control UUID as key3.
     * The path values name the same keys that loadSettings reads. It returns (control, node) pairs
     * in the same order the nodes were added.
     */
    public static ArrayList buildControllerList(MidiDeviceManager manager, NamedList list)
    {
        ChannelNode controlNode;
        Control control;
        Device device;
        ArrayList pairs = new ArrayList();
        ChannelNode rootNode = ChannelNode.createWithName("Midi controller action");
        rootNode.path = "midiDeviceUid";
        rootNode.hint = "midiCtrlRefActCtrl.help";
        rootNode.order = 4;
        // Iterates over copies of the device and item lists, so later changes to the live lists do
        // not affect this loop.
        ArrayList devices = new ArrayList(manager.devices);
        int dcount = devices.size();
        int d = 0;
        while (d < dcount) {
            device = (Device)devices.get(d);
            ChannelNode deviceNode = ChannelNode.createWithName(device.name);
            deviceNode.key3 = device.id;
            deviceNode.path = "controllerUid";
            ArrayList items = new ArrayList(device.host.items);
            Collections.sort(items, new EntryNameComparator());
            int icount = items.size();
            int i = 0;
            while (i < icount) {
                control = (Control)items.get(i);
                controlNode = ChannelNode.createWithName(control.name);
                controlNode.key3 = control.uuid;
                pairs.add(new Pair2(control, controlNode));
                deviceNode.addChild(controlNode);
                ++i;
            }
            rootNode.addChild(deviceNode);
            ++d;
        }
        list.add(rootNode);
        return pairs;
    }

    @Override
    public void loadSettings(DevsonObject d, boolean unk1)
    {
        // getInt takes the default first; missing indices keep their current values, a missing
        // device UID keeps the current one, and a missing controllerUid becomes null.
        this.controllerUid = d.getString("controllerUid", null);
        this.controllerIndex = d.getInt(this.controllerIndex, "controllerIdx");
        this.deviceIndex = d.getInt(this.deviceIndex, "midiDevice");
        this.deviceUid = d.getString("midiDeviceUid", deviceUid);
    }

    @Override
    public void saveSettings(DevsonObject d)
    {
        // The deprecated indices are not written, so a saved configuration resolves by UID unless
        // an index is still set in memory.
        d.putString("controllerUid", this.controllerUid);
        d.putString("midiDeviceUid", this.deviceUid);
    }
}
