/*
 * Keeps the list of MIDI control-surface devices and drives them. It creates each Device with its
 * own ItemManager and ChannelSpillController, starts and stops devices along with the connection
 * state machine, and saves them to and loads them from a Devson file. Loading also converts files
 * that list "controller" objects directly into the "devices" layout. Port callbacks are not
 * handled inline; they are posted as tasks to the app event bus. A device created after start()
 * has run is started at once, so it matches the others.
 */
package blob.items2;

import android.content.Context;

import blob.action.DispatchTask;
import blob.actions.ActionDescriptor;
import blob.batchedit.DependencyRepository;
import blob.connection2.TransitionKind;
import blob.connection2.StateMachine;
import blob.connection2.Transition;
import blob.connection2.TransitionListener;
import blob.control3.Control;
import blob.control3.ToggleControl;
import blob.handlers.DataFactory;
import blob.callbacks.DeferredAction;
import blob.device5.Device;
import blob.device5.MidiInPort;
import blob.device5.MidiOutPort;
import blob.devson.Devson;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.queue.EventTask;
import blob.layer3.ChannelSpillController;
import blob.layer3.LayerManager;
import blob.settings7.Token;
import blob.b80.MidiDeviceWatcher;
import blob.b80.Packet;
import blob.b80.UsbDeviceWatcher;
import blob.mididump.NamedItemList;
import blob.d5.Holder;
import blob.notify.AppComponents;
import blob.notify.MixService;
import blob.param3.AbstractParameter;
import blob.catalog.Catalog;
import blob.catalog.ChannelInfo;
import blob.preset3.PresetSource;
import blob.presetgrid.TaskRunner2;
import blob.scheduler.ScheduledWorker;
import blob.storage2.Storage;
import blob.stub2.DummyDevice;
import blob.channelview.TaskRunner;
import blob.timing.Tickable;
import blob.util2.ArrayUtils;
import blob.util2.StringUtils;

import org.dranevik.mixingstation.core.settings.global.AppSettings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MidiDeviceManager implements Catalog, ItemSource,
        CollectionListener, PresetSource, Tickable, TransitionListener {
    /**
     * When true, getTemplates appends two entries, with codes 8 and 9, after the base eight.
     */
    public static boolean extendedTemplates;
    public final MixService appHost;
    /**
     * Created by the first createDevice call and then shared by the spill controller of every
     * later device.
     */
    public ToggleControl project;
    /**
     * createDevice adds each new device here while holding this manager's lock.
     */
    public final CopyOnWriteArrayList<CollectionListener> connectedDevices;
    public final CopyOnWriteArrayList<Device> devices;
    /**
     * The callback is set to this manager in the constructor, so the worker's ticks call fire().
     */
    public final ScheduledWorker throttler;
    /**
     * Set by start() and cleared by clear(); createDevice reads it to decide whether a new device
     * starts immediately.
     */
    public boolean started;
    public final CopyOnWriteArrayList<ItemSource> subHandlers;
    public final StateMachine eventBus;
    public final CopyOnWriteArrayList detachedDevices;
    public int changeCount;

    public MidiDeviceManager(Packet packet, MixService mixService) {
        connectedDevices = new CopyOnWriteArrayList<>();
        detachedDevices = new CopyOnWriteArrayList();
        subHandlers = new CopyOnWriteArrayList<>();
        devices = new CopyOnWriteArrayList<>();
        throttler = new ScheduledWorker(500, 125);
        Context context = (Context) packet.payload;
        ArrayList arrayList = new ArrayList();
        // With code 3, a MidiDeviceWatcher is added only if the system reports MIDI support, so
        // code 3 without it gets no watcher. Any other code gets a UsbDeviceWatcher instead.
        if (packet.code == 3 && context.getPackageManager().hasSystemFeature("android.software.midi")) {
            arrayList.add(new MidiDeviceWatcher(context, this));
        } else if (packet.code != 3) {
            arrayList.add(new UsbDeviceWatcher(context, this));
        }
        // The DummyDevice is always added, after any watcher.
        arrayList.add(new DummyDevice());
        subHandlers.addAll(arrayList);
        appHost = mixService;
        eventBus = mixService.stateMachine;
        eventBus.addListener(this);
        throttler.callback = this;
        // The listener is registered and the state replayed only after every field, including the
        // throttler callback, is set. A connect transition delivered here can therefore safely
        // call start().
        eventBus.replayTo(this);
    }

    /**
     * Linear search over a freshly built array. It returns null when no template has the code, for
     * example 8 while extendedTemplates is false.
     */
    public static Holder<String> findTemplateById(int id) {
        for (Holder<String> driverHolder : getTemplates()) {
            if (driverHolder.code == id) {
                return driverHolder;
            }
        }
        return null;
    }

    public static Holder<String>[] getTemplates() {
        // The array is in display order, not code order: code 1 (HUI) comes after code 7.
        Holder<String>[] driverHolderArray = new Holder[]{Holder.withCode(0, "General Midi"), Holder.withCode(2, "Mackie Control (MCU)"), Holder.withCode(3, "Mackie Control Expander (MCU)"), Holder.withCode(4, "X-Touch (MCU)"), Holder.withCode(5, "X-Touch Extender (MCU)"), Holder.withCode(7, "Waves FIT (LV1)"), Holder.withCode(1, "HUI"), Holder.withCode(6, "Faderport Classic")};
        if (extendedTemplates) {
            return ArrayUtils.concat(ArrayUtils.concat(driverHolderArray, new Holder[]{Holder.withCode(8, "Roto-Control (Mix/Plugin mode)")}), new Holder[]{Holder.withCode(9, "Roto-Control Plus")});
        }
        return driverHolderArray;
    }

    @Override
    public final int getRevision() {
        return 3;
    }

    @Override
    public final List getNames() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public final void onTransition(Transition transition, Object obj) {
        TransitionKind connectionState = transition.classify();
        if (connectionState == TransitionKind.FIRST_CONNECT || connectionState == TransitionKind.RE_CONNECTED) {
            start();
        }
    }

    @Override
    public final void onTargetAdded(MidiInPort midiInPort) {
        // The event is posted to the app event bus rather than processed on the calling thread.
        appHost.eventBus.post(new TaskRunner2(6, this, midiInPort));
    }

    @Override
    public final void fire() {
        for (Device device : devices) {
            device.notifyChanged();
        }
    }

    @Override
    public final void clear() {
        started = false;
        for (Device device : devices) {
            device.started = false;
            device.protocol.onStop();
            device.host.deactivate();
        }
        for (ItemSource itemSource : subHandlers) {
            itemSource.clear();
        }
    }

    @Override
    public final void reset() {
        // removeDevice removes the device from the list, so repeatedly taking index 0 empties it;
        // each removal also posts its own removal event.
        while (!devices.isEmpty()) {
            removeDevice(devices.get(0));
        }
    }

    @Override
    public final ChannelInfo findItem(String str) {
        for (Device device : devices) {
            for (Control control : device.host.items) {
                if (control.uuid.equals(str)) {
                    return control;
                }
                for (ActionDescriptor actionDescriptor : control.actionSlots) {
                    for (Object action : actionDescriptor.actions) {
                        // Every action is an AbstractParameter, as ActionList holds them; its variable
                        // name is matched.
                        AbstractParameter parameterAction = (AbstractParameter) action;
                        if (parameterAction.getVariableName().equals(str)) {
                            return parameterAction;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public final void onElementChanged(MidiOutPort<?> midiOutPort) {
        appHost.eventBus.post(new EventTask(4, this, midiOutPort));
    }

    @Override
    public final boolean isDirty() {
        // True whenever at least one device exists, so an empty manager is never reported as
        // having data to save.
        return !this.devices.isEmpty();
    }

    public final Device createDevice() {
        // Every device gets a fresh random id, independent of its ports.
        String strRandomUuid = StringUtils.randomUuid();
        if (project == null) {
            LayerManager lm = appHost.layerManager;
            project = new ToggleControl(lm);
        }
        ToggleControl toggleControl = project;
        AppComponents headStart = appHost;
        DependencyRepository dependencyRepository = new DependencyRepository();
        dependencyRepository.database = headStart;
        AppSettings appSettingsPreferences = headStart.getGlobalSettings().userAppSettings;
        dependencyRepository.dao = new ChannelSpillController(toggleControl, appSettingsPreferences);
        Device device = new Device(this, strRandomUuid);
        device.host = new ItemManager(dependencyRepository, device);
        // The initial driver is set and awaited before the device is added to the list, so other
        // code never sees it without a protocol.
        device.setDriverId(0, true).await();
        devices.add(device);
        synchronized (this) {
            connectedDevices.add(device);
        }
        // Brings a device created after start() up to the same running state as the existing ones.
        if (started) {
            device.started = true;
            device.protocol.onStart();
            device.host.activate();
        }
        return device;
    }

    public final Device findDeviceByPort(String str) {
        for (Device device : devices) {
            // Matches a device bound to the suffix on either its input or its output side.
            if (device.state.suffix.equals(str) || device.activeState.suffix.equals(str)) {
                return device;
            }
        }
        return null;
    }

    public final Device findDeviceById(String str) {
        for (Device device : devices) {
            if (device.id.equals(str)) {
                return device;
            }
        }
        return null;
    }

    @Override
    public final NamedItemList getListeners() {
        NamedItemList namedItemList = new NamedItemList();
        for (ItemSource itemSource : subHandlers) {
            namedItemList.addAll(itemSource.getListeners());
        }
        return namedItemList;
    }

    @Override
    public final NamedItemList getItems() {
        NamedItemList namedItemList = new NamedItemList();
        for (ItemSource itemSource : subHandlers) {
            namedItemList.addAll(itemSource.getItems());
        }
        return namedItemList;
    }

    @Override
    public final void readFrom(File file) throws IOException {
        // An empty file means no devices, so the current ones are removed and parsing is skipped.
        if (file.length() == 0) {
            reset();
            return;
        }
        // The file is parsed before reset(), so if loading throws, the existing devices are left
        // in place.
        DevsonObject root = Storage.loadFile(file, ".mmp", new LabelInitializer());
        reset();
        try {
            DevsonObject[] legacyControllers = root.getObjects("controller", null);
            boolean changed = false;
            if (legacyControllers != null) {
                // Older files list controllers directly; group them into devices by their port serials.
                HashMap controllersByPorts = new HashMap();
                int length = legacyControllers.length;
                int i = 0;
                while (i < length) {
                    DevsonObject controller = legacyControllers[i];
                    String inputSerial = controller.getString("inputDeviceSerialNr", "");
                    String portKey = inputSerial + controller.getString("outputDeviceSerialNr", "");
                    List group = (List) controllersByPorts.get(portKey);
                    if (group == null) {
                        group = new ArrayList();
                        controllersByPorts.put(portKey, group);
                    }
                    group.add(controller);
                    i++;
                }
                DevsonObject converted = new DevsonObject();
                DevsonValue deviceValues = new DevsonValue();
                // Devices are numbered in HashMap iteration order, so "Device-0" is not
                // necessarily the first port pair in the file.
                Iterator iterator = controllersByPorts.entrySet().iterator();
                int deviceIndex = 0;
                while (iterator.hasNext()) {
                    List groupedControllers = (List) ((Map.Entry) iterator.next()).getValue();
                    DevsonObject first = (DevsonObject) groupedControllers.get(0);
                    String inputSerial = first.getString("inputDeviceSerialNr", "");
                    String outputSerial = first.getString("outputDeviceSerialNr", "");
                    DevsonObject deviceObject = new DevsonObject();
                    deviceObject.putString("name", "Device-" + deviceIndex);
                    deviceObject.putString("inputPortSerialNr", inputSerial);
                    deviceObject.putString("outputPortSerialNr", outputSerial);
                    DevsonValue controllerValues = new DevsonValue();
                    Iterator groupIterator = groupedControllers.iterator();
                    while (groupIterator.hasNext()) {
                        DevsonObject legacyController = (DevsonObject) groupIterator.next();
                        // The serials now live on the device object, so they are stripped from
                        // each controller.
                        legacyController.removeString("inputDeviceSerialNr", null);
                        legacyController.removeString("outputDeviceSerialNr", null);
                        controllerValues.addValue(legacyController);
                    }
                    DevsonObject controllerMap = new DevsonObject();
                    controllerMap.putValues(controllerValues, "controllers");
                    deviceObject.putObject(controllerMap, "cm");
                    deviceIndex++;
                    deviceValues.addValue(deviceObject);
                }
                converted.putValues(deviceValues, "devices");
                // The converted tree replaces the loaded root, and the changed flag makes the file
                // be rewritten in the new layout below.
                root = converted;
                changed = true;
            }
            for (DevsonObject deviceSettings : root.getObjects("devices", new DevsonObject[0])) {
                Device device = createDevice();
                // The flags are ORed so that a change reported by any one device triggers the
                // rewrite.
                changed |= device.loadSettings(deviceSettings);
                // The listener and item lists are taken again for each device and posted with it,
                // so each task sees the ports present at that moment.
                NamedItemList listeners = getListeners();
                NamedItemList items = getItems();
                ((AppComponents) device.host.context.database).getMessageQueue().post(new TaskRunner(device, listeners, items, 7));
            }
            if (changed) {
                writeTo(file);
            }
        } catch (NullPointerException | DevsonException e) {
            e.printStackTrace();
            DataFactory.throwIoException(e.getMessage(), "Could not load s ettings: ");
        }
    }

    public final void refreshThrottle() {
        // The throttler is restarted as soon as one device reports pending protocol output; if
        // none does, it is stopped.
        Iterator<Device> it = devices.iterator();
        while (true) {
            if (it.hasNext()) {
                if (it.next().protocol.hasPending()) {
                    throttler.stop();
                    throttler.start();
                    break;
                }
            } else {
                throttler.stop();
                break;
            }
        }
    }

    public final void refreshMappings() {
        // Does nothing until start() has run. Otherwise every action list of every control is
        // finished and then started again.
        if (started) {
            for (Device device : devices) {
                for (Control control : device.host.items) {
                    for (ActionDescriptor actionDescriptor : control.actionSlots) {
                        actionDescriptor.actions.finishAll();
                        actionDescriptor.actions.startAll();
                    }
                }
            }
        }
    }

    public final void removeDevice(Device device) {
        // A port is released only when a real port is bound: the suffix is non-empty and the state
        // is not the empty placeholder. The serials are cleared in every case.
        if (!device.state.suffix.equals("") && device.state != Device.EMPTY_INPUT) {
            device.onTargetAdded(device.state);
        }
        device.inputPortSerial = "";
        if (!device.activeState.suffix.equals("") && device.activeState != Device.EMPTY_OUTPUT) {
            device.onElementChanged(device.activeState);
        }
        device.outputPortSerial = "";
        device.started = false;
        device.protocol.onStop();
        device.host.deactivate();
        // The device is removed from the list before the throttler is re-evaluated, so its pending
        // output no longer keeps the throttler running.
        devices.remove(device);
        refreshThrottle();
        appHost.eventBus.post(new DispatchTask(4, this, device));
    }

    @Override
    public final void onElementRemoved(MidiOutPort<?> midiOutPort) {
        appHost.eventBus.post(new blob.queue.DispatchTask(7, this, midiOutPort));
    }

    @Override
    public final String[] getKeys() {
        // Both file names are reported as this source's keys.
        return new String[]{"midiMap.json", "midiMap.mmp"};
    }

    @Override
    public final void start() {
        // The flag is set before the devices are started, so a device created during start-up is
        // also started.
        started = true;
        for (Device device : devices) {
            device.started = true;
            device.protocol.onStart();
            device.host.activate();
        }
        for (ItemSource itemSource : subHandlers) {
            itemSource.start();
        }
    }

    @Override
    public final Token getMetadata() {
        return new Token(3, "Midi");
    }

    @Override
    public final void onTargetRemoved(MidiInPort midiInPort) {
        appHost.eventBus.post(new DeferredAction(6, this, midiInPort));
    }

    @Override
    public final void writeTo(File file) throws IOException {
        // A missing file is created first; failing to create it is reported through DataFactory
        // before any data is built.
        if (!file.exists()) {
            if (!file.createNewFile()) {
                DataFactory.throwIoException(file.getName(), "Could not create file: ");
                return;
            }
        }
        DevsonObject root = new DevsonObject();
        DevsonValue deviceValues = new DevsonValue();
        for (Device device : devices) {
            DevsonObject deviceObject = new DevsonObject();
            deviceObject.putString("inputPortSerialNr", device.inputPortSerial);
            deviceObject.putString("outputPortSerialNr", device.outputPortSerial);
            deviceObject.putString("name", device.name);
            // The driver id field is filled from the protocol's itemCount().
            deviceObject.putInt(device.protocol.itemCount(), "driverId");
            ItemManager host = device.host;
            DevsonObject controllerMap = new DevsonObject();
            DevsonValue controllers = new DevsonValue();
            // Controllers are saved in the order the item manager lists them.
            for (Control control : host.items) {
                controllers.addValue(control.saveState());
            }
            // The cast relies on createDevice always installing a ChannelSpillController as the
            // dao.
            ChannelSpillController spillController = (ChannelSpillController) host.context.dao;
            controllerMap.putInt(spillController.mode, "SoFConfig");
            controllerMap.putInt(spillController.offsetBinding.offset, "chOffset");
            controllerMap.putInt(spillController.selected, "lSg");
            controllerMap.putValues(controllers, "controllers");
            deviceObject.putObject(controllerMap, "cm");
            // The device id is written alongside the port serials and name.
            deviceObject.putString("id", device.id);
            deviceValues.addValue(deviceObject);
        }
        root.putValues(deviceValues, "devices");
        // The whole file is rewritten from the current device list, so removed devices disappear
        // from it.
        new Devson().writeFile(root, file);
    }
}
