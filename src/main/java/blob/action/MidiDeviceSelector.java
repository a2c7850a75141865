/*
 * Matches controls by name, either exactly or by case-insensitive prefix, optionally limited to
 * devices with one name. The matched controls are kept in entries and each change is passed on to
 * a parent listener. activate registers a device-manager watcher, and session callbacks attach or
 * re-attach item listeners on device hosts. onItemRemoved adds a matching control to entries, and
 * onItemAdded removes one; both forward the event to parent. entries is always accessed under a
 * lock on itself. getLabelSource builds the settings tree of devices and controls, and only
 * controllerName and deviceName are saved.
 */
package blob.action;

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

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MidiDeviceSelector extends AbstractParameter implements ItemListener, SessionListener
{
    public String controllerName = "";
    public String deviceName = "";

    public final ArrayList<Control> entries = new ArrayList();

    /**
     * When true, controllerName is a case-insensitive prefix and an empty prefix matches nothing;
     * when false, the whole name must equal it, ignoring case.
     */
    public final boolean prefixMatch;

    /**
     * Cast to AbstractParameter in the constructor, so a listener of another type fails there; it
     * receives every forwarded item event.
     */
    public final AbstractParameter parent;

    public MidiDeviceSelector(AppComponents host, ItemListener parent, boolean prefixMatch)
    {
        super(null, host);
        this.prefixMatch = prefixMatch;
        this.parent = (AbstractParameter)parent;
    }

    @Override
    public float readFloat()
    {
        return 0;
    }

    @Override
    public boolean computeOutput(Object object, boolean unk2)
    {
        return false;
    }

    @Override
    public void activate()
    {
        MidiDeviceManager manager = this.host.getManager();
        if (manager == null) {
            return;
        }
        // Watcher registration is asynchronous, and its result goes to ResultCallback kind 0
        // together with the manager.
        manager.appHost.eventBus.submit(new AddWatcherCommand(manager, this))
                .addListener(new ResultCallback(0, this, manager));
    }

    @Override
    public void deactivate()
    {
        // Undoes activate: unregisters the watcher, removes the item listener from every device
        // currently in the manager, clears entries under the lock, and only then marks this object
        // inactive.
        MidiDeviceManager manager = this.host.getManager();
        if (manager != null) {
            manager.appHost.eventBus.submit(new RemoveWatcherCommand(manager, this));
            for (Device device : manager.devices) {
                device.host.removeListener(this);
            }
        }
        ArrayList arr = this.entries;
        synchronized (arr) {
            entries.clear();
        }
        setActive(false);
    }

    @Override
    public void setObjectValue(Object unused)
    {}

    @Override
    public void setMode(int mode) {
    }

    @Override
    public void onSessionOpened(Device client)
    {
        // The listener is removed from the device host first, and AttachGroupCallback is chained
        // to the result of that removal.
        client.host.removeListener(this).addListener(new AttachGroupCallback(this, client));
    }

    @Override
    public void onSessionClosed(Device client)
    {
        // An empty deviceName accepts every device; otherwise only an exact, case-sensitive name
        // match continues.
        if (!deviceName.isEmpty()) {
            if (!client.name.equals(deviceName)) {
                return;
            }
        }
        this.onSessionOpened(client);
        final ItemManager host = client.host;
        AppComponents components = host.context.getComponents();
        // After the removal step in onSessionOpened, the listener is registered again on the host
        // through its message queue, with BindGroupCallback chained to the result.
        components.getMessageQueue().submit(new RegisterListenerCommand(host, this)).addListener(new BindGroupCallback(this, client));
    }

    @Override
    public void onItemAdded(Control c)
    {
        ArrayList arr = this.entries;
        synchronized (arr) {
            // Removes at most one equal element, and the parent is told about the item even when
            // it was not in entries.
            entries.remove(c);
        }
        ((ItemListener)parent).onItemAdded(c);
    }

    @Override
    public void onItemRemoved(Control c)
    {
        // Example: controllerName "Fader" and item "FADER 3" match in prefix mode because "fader
        // 3" starts with "fader", but not in exact mode.
        String name = c.name.toLowerCase();
        final String wanted = this.controllerName.toLowerCase();
        boolean match;
        if (this.prefixMatch) {
            if (wanted.isEmpty()) {
                match = false;
            }
            else {
                match = name.startsWith(wanted);
            }
        }
        else {
            match = name.equals(wanted);
        }
        if (match) {
            ArrayList arr = this.entries;
            synchronized (arr) {
                // No duplicate check is made, so the same control can be added more than once.
                entries.add(c);
            }
            ((ItemListener)parent).onItemRemoved(c);
        }
    }

    @Override
    public boolean hasValue()
    {
        return false;
    }

    @Override
    public void notifyValue(float val, Object aux)
    {}

    @Override
    public NamedList<ChannelNode> getLabelSource()
    {
        ChannelNode item;
        // Extends the superclass's list instead of starting a new one.
        NamedList list = super.getLabelSource();
        MidiDeviceManager manager = this.host.getManager();
        if (manager != null) {
            item = ChannelNode.createWithName("Midi device");
            item.path = "deviceName";
            item.order = 4;
            boolean prefixMode = this.prefixMatch;
            if (prefixMode) {
                ChannelNode anyNode = ChannelNode.createWithName("Any");
                // Its empty key3 is the same value that onSessionClosed treats as having no device
                // filter.
                anyNode.key3 = "";
                item.addChild(anyNode);
            }
            for (Device c : manager.devices) {
                ChannelNode deviceNode = ChannelNode.createWithName(c.name);
                deviceNode.key3 = c.name;
                item.addChild(deviceNode);
                // in prefix mode the controller is picked by name prefix, not from a list
                if (prefixMode)
                    continue;
                // Only exact mode lists each device's controls, named as options for
                // controllerName.
                deviceNode.path = "controllerName";
                ArrayList arr = c.host.items;
                int xcount = arr.size();
                int x = 0;
                while (x < xcount) {
                    Control z = (Control)arr.get(x);
                    Object ar = ChannelNode.createWithName(z.name);
                    ((ChannelNode)ar).key3 = z.name;
                    deviceNode.addChild((ChannelNode)ar);
                    ++x;
                }
            }
            list.add(item);
            if (prefixMode) {
                // Prefix mode instead offers a free entry for controllerName.
                list.add(ChannelNode.createWithNameAndType("Control name (prefix)", "controllerName"));
            }
        }
        return list;
    }

    @Override
    public void loadSettings(DevsonObject d, boolean unk1)
    {
        String sn = d.getString("controllerName", null);
        if (sn == null) {
            // When controllerName is missing, ctrlNamePrefix is read instead, and "_" is used when
            // both are missing.
            sn = d.getString("ctrlNamePrefix", "_");
        }
        this.controllerName = sn;
        this.deviceName = d.getString("deviceName", "");
    }

    @Override
    public void saveSettings(DevsonObject d)
    {
        d.putString("controllerName", this.controllerName);
        d.putString("deviceName", this.deviceName);
    }

    @Override
    public String getValueText()
    {
        ArrayList arr = this.entries;
        synchronized (arr) {
            if (!entries.isEmpty()) {
                // Reports the first match in insertion order; any later matches are not shown.
                return entries.get(0).name;
            }
            return "";
        }
    }

    @Override
    public String getName2() {

        // Example: deviceName "Pad" and controllerName "Knob" give "Midi Pad/Knob"; with an empty
        // deviceName the result is "Midi Knob".
        if (this.deviceName.isEmpty()) {
            return "Midi " + this.controllerName;
        }
        return "Midi " + this.deviceName + "/" + this.controllerName;
    }
}
