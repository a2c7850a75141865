/*
 * Base for a mapped MIDI control: it filters incoming mixer and device events by event type,
 * channel and parameter, turns matching values into setValue calls (or hands them to a parent
 * callback), and sends values back out as raw MIDI or controller messages. Subclasses create the
 * action slots, each holding an action list of parameters, and react to parameter changes through
 * refresh. activate and deactivate attach the control to and detach it from the device's listener
 * lists, and start or release the slot actions. saveState and load write and read the mapping, the
 * slots' actions and subclass extras through DevsonObject.
 */
package blob.control3;

import blob.actions.ActionDescriptor;
import blob.actions.ActionListener;
import blob.binding7.Slot;
import blob.catalog.ChannelInfo;
import blob.device5.ConnectionListener;
import blob.device5.Device;
import blob.device5.MidiOutPort;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.format.SerialHelper;
import blob.items.ActionSource;
import blob.midi4.GrowableBuffer;
import blob.events2.MixerEventListener;
import blob.notify.AppComponents;
import blob.param3.AbstractParameter;
import blob.param3.Listener;
import blob.special.SpecialControl;
import blob.util2.StringUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public abstract class Control implements ChannelInfo, ConnectionListener, MixerEventListener, ActionListener, Listener {
    /**
     * Event type code from getEventTypes; the default 0 is Note On.
     */
    public int eventType = 0;
    /**
     * -1 is a wildcard that matches any channel, and sendMidi sends nothing while it is -1.
     */
    public int channel = -1;
    /**
     * Note or controller number; -1 matches any, and setEventType forces -1 for every type whose
     * maximum is 16383.
     */
    public int paramA = -1;
    public boolean active;
    public final ArrayList<ActionDescriptor> actionSlots = new ArrayList<>();
    /**
     * Raw list of MixerListener objects, guarded by its own monitor rather than by this;
     * onActionAdded and onActionRemoved cast each element.
     */
    public final ArrayList listeners = new ArrayList();
    public String name = "";
    public int outputMode;
    public String uuid = StringUtils.randomUuid();

    /**
     * Last raw value held by the control; -1 means none, which onStart uses to force a resend.
     */
    public int currentValue = -1;
    /**
     * Raw range width used to normalise; setEventType takes it from the event table, and
     * subclasses may trim it.
     */
    public int maxValue;
    public final AppComponents context;
    public MixerCallback parent;
    public final Device bus;
    public int type;

    /**
     * Raw value that maps to zero: toNormalized subtracts it before dividing by maxValue.
     */
    public int offset = 0;

    /**
     * createSlots runs before any subclass field initializer, so overrides may only fill
     * actionSlots; each slot's action list then reports back to this control as its listener.
     */
    public Control(AppComponents context, Device bus) {
        this.context = context;
        this.bus = bus;
        createSlots();
        int size = this.actionSlots.size();
        for (int i = 0; i < size; i++) {
            this.actionSlots.get(i).actions.listener = this;
        }
    }

    public abstract void refresh();

    public abstract void createSlots();

    public abstract void setValue(int value);

    public abstract void saveExtra(DevsonObject devsonObject);

    public abstract Slot<?> createModel();

    /**
     * Retained only in source, so it is invisible to reflection at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Marker {
    }

    /**
     * Builds a new table on each call, listed in menu order rather than by code; setEventType
     * scans it for the entry whose code matches. The 14-bit entries use 16383 as their maximum,
     * and the option names the second value (note or function) where one is chosen.
     */
    public static EventType[] getEventTypes() {
        EventType.EventOption eventOption = new EventType.EventOption("Note", 127);
        return new EventType[]{
                new EventType("Note On/Off", 4, 127, eventOption),
                new EventType("Note On", 0, 127, eventOption),
                new EventType("Note Off", 1, 127, eventOption),
                new EventType("CC", 2, 127, new EventType.EventOption("Function", 127)),
                new EventType("CC (14-bit)", 7, 16383, null),
                new EventType("Pitch", 3, 16383, null),
                new EventType("Poly Aftertouch", 5, 127, eventOption),
                new EventType("Poly Aftertouch (14-bit)", 6, 16383, null),
                new EventType("NRPN", 8, 16383, new EventType.EventOption("Function", 16383))
        };
    }

    /**
     * Clears active before releasing the slot actions, so onActionAdded stops scheduling
     * activation, then detaches from both device listener lists; activate undoes this.
     */
    public void deactivate() {
        int size;
        this.active = false;
        synchronized (this) {
            size = this.actionSlots.size();
            for (int i = 0; i < size; i++) {
                this.actionSlots.get(i).actions.releaseAll();
            }
        }
        this.bus.removeProtocolListener(this);
        this.bus.removeListener(this);
    }

    @Override
    public void onValueChanged(Object source, int change, boolean load) {
        refresh();
    }

    /**
     * Callbacks for events this class does not map are ignored, and the final ones cannot be
     * handled by subclasses either.
     */
    @Override
    public final void onSendLevel(int port, int chan, int send, int value) {
    }

    @Override
    public final void onSendPanChanged(int send, int chan, int value, int port) {
    }

    @Override
    public final void onInsertChanged(int port, int chan, int value) {
    }

    @Override
    public final void onNameChanged(int port, int band) {
    }

    /**
     * Each input callback passes its event code and its note or controller number to matches, so
     * only events of the configured type, channel and parameter reach dispatchValue.
     */
    @Override
    public final void onGateChanged(int chan, int note, int value) {
        if (matches(0, chan, note)) {
            dispatchValue(value);
        }
    }

    @Override
    public final void onPanChanged(int chan, int note, int value) {
        if (matches(1, chan, note)) {
            dispatchValue(value);
        }
    }

    @Override
    public void onCompChanged(int chan, int controller, int value) {
        if (matches(2, chan, controller)) {
            dispatchValue(value);
            return;
        }
        // 14-bit mode: the controller number carries the low seven bits
        if (matches(7, chan, controller)) {
            // For example, value 64 with controller 5 gives 64 << 7 | 5 = 8197.
            dispatchValue(value << 7 | controller);
        }
    }

    @Override
    public final void onEqChanged(int chan, int value) {
        // The value itself is passed as the parameter, but setEventType leaves paramA at -1 for
        // this type, so any pitch value matches.
        if (matches(3, chan, value)) {
            dispatchValue(value);
        }
    }

    @Override
    public final void onVolumeChanged(int chan, int note, int value) {
        if (matches(5, chan, note)) {
            dispatchValue(value);
            return;
        }
        if (matches(6, chan, note)) {
            // Same packing as the 14-bit controller case: value 2 with note 10 gives 266.
            dispatchValue(value << 7 | note);
        }
    }

    @Override
    public final void onFaderChanged(int chan, int param, int value) {
        if (matches(8, chan, param)) {
            dispatchValue(value);
        }
    }

    /**
     * A Note On/Off mapping (code 4) accepts both note-on (0) and note-off (1) events; for any
     * other mapping the codes must be equal. A -1 channel or paramA accepts anything, so with
     * channel -1 and paramA 60, note 60 matches on any channel.
     */
    public boolean matches(int messageType, int chan, int param) {
        if (this.eventType == messageType) {
            return (this.channel == -1 || this.channel == chan) && (this.paramA == -1 || this.paramA == param);
        } else if (this.eventType == 4 && (messageType == 0 || messageType == 1)) {
            return (this.channel == -1 || this.channel == chan) && (this.paramA == -1 || this.paramA == param);
        } else {
            return false;
        }
    }

    @Override
    public void onSelect(int value) {
    }

    @Override
    public void onMuteChanged(int value) {
    }

    /**
     * Null means saveState writes no uid key; TextControl returns its fixed id instead.
     */
    public String getUid() {
        return null;
    }

    @Override
    public final void onRouting(int source, int target) {
    }

    /**
     * For the 14-bit codes 3, 6, 7 and 8, the value is shifted by offset, divided by maxValue and
     * clamped to 0..1; 7-bit codes do the same but also pin the centre. With maxValue 127 and
     * offset 0, 127 maps to 1.0 and 32 to about 0.252.
     */
    public float toNormalized(int value) {
        if (this.eventType != 3 && this.eventType != 8 && this.eventType != 7 && this.eventType != 6) {
            // the 7-bit centre value maps to exactly half
            if (value == 64) {
                return 0.5F;
            }
            // Without the pin, 64 would give 64 / 127, about 0.504.
            return SerialHelper.clamp01((float) (value - this.offset) / (float) this.maxValue);
        }
        return SerialHelper.clamp01((float) (value - this.offset) / (float) this.maxValue);
    }

    /**
     * Sets active first, so parameters added from here on are scheduled for activation, and
     * registers with the device before collecting the slot actions.
     */
    public void activate() {
        this.active = true;
        this.bus.addProtocolListener(this);
        this.bus.addListener(this);
        synchronized (this) {
            int size = this.actionSlots.size();
            for (int i = 0; i < size; ++i) {
                this.actionSlots.get(i).actions.collectResults();
            }
        }
    }

    @Override
    public final void onMessage(GrowableBuffer midiInBuffer) {
    }

    @Override
    public final void onRawData(byte[] buffer, int length) {
    }

    /**
     * False only for SpecialControl subclasses.
     */
    public boolean isStandard() {
        return !(this instanceof SpecialControl);
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onOpen() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onReset() {
    }

    @Override
    public void onTrigger() {
    }

    /**
     * A reload re-runs onValueChanged with no source and change 0 before onTrigger, so subclasses
     * that skip change 1 or their own echoes still update.
     */
    @Override
    public void onActiveChanged(boolean reload) {
        if (reload) {
            onValueChanged(null, 0, false);
        }
        onTrigger();
    }

    @Override
    public final AppComponents getHost() {
        return this.context;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final List<ActionDescriptor> getActions() {
        return this.actionSlots;
    }

    @Override
    public final String getUuid() {
        return this.uuid;
    }

    /**
     * Subscribes this control to the new parameter's changes, tells every attached MixerListener,
     * and activates the parameter at once only when the control is already active.
     */
    @Override
    public final void onActionAdded(AbstractParameter parameter) {
        parameter.addListener(this);
        synchronized (this.listeners) {
            ArrayList listeners = this.listeners;
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                ((MixerListener) listeners.get(i)).onAttach(parameter);
            }
        }
        if (this.active) {
            parameter.scheduleActivate();
        }
    }

    /**
     * Mirrors onActionAdded but does not deactivate the parameter.
     */
    @Override
    public final void onActionRemoved(AbstractParameter parameter) {
        parameter.removeListener(this);
        synchronized (this.listeners) {
            ArrayList listeners = this.listeners;
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                ((MixerListener) listeners.get(i)).onDetach(parameter);
            }
        }
    }

    @Override
    public final ActionDescriptor findAction(String key) {
        ArrayList slots = this.actionSlots;
        int size = slots.size();
        for (int i = 0; i < size; i++) {
            ActionDescriptor actionDescriptor = (ActionDescriptor) slots.get(i);
            if (actionDescriptor.key.equals(key)) {
                return actionDescriptor;
            }
        }
        return null;
    }

    /**
     * Adds the parameter to the first slot keyed longClick and does nothing when no such slot
     * exists.
     */
    public final void addLongClickAction(AbstractParameter parameter) {
        synchronized (this) {
            ArrayList slots = this.actionSlots;
            int size = slots.size();
            for (int i = 0; i < size; i++) {
                ActionDescriptor actionDescriptor = (ActionDescriptor) slots.get(i);
                if (actionDescriptor.key.equals("longClick")) {
                    actionDescriptor.actions.add(parameter);
                    return;
                }
            }
        }
    }

    /**
     * Always targets the first slot, which createSlots must have added; with an empty list, get(0)
     * throws IndexOutOfBoundsException.
     */
    public final void addAction(AbstractParameter parameter) {
        synchronized (this) {
            this.actionSlots.get(0).actions.add(parameter);
        }
    }

    /**
     * addAction under the name that the surface layouts call.
     */
    public final void addListener(AbstractParameter parameter) {
        addAction(parameter);
    }

    // hands incoming values to the parent when one is set, otherwise applies them directly
    public final void dispatchValue(int value) {
        MixerCallback callback = this.parent;
        if (callback != null) {
            callback.onSelect(this, value);
            return;
        }
        setValue(value);
    }

    public final void removeListener(MixerListener listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Sends with the mapping's own type, channel and parameter, so a control whose channel is -1
     * sends nothing.
     */
    public void sendValue(int value) {
        sendMidi(this.eventType, this.channel, this.paramA, value);
    }

    /**
     * putInt takes the value before the key. uid is written only when getUid is non-null, each
     * slot writes its own config into the actionSlots array, and saveExtra runs last to add the
     * subclass keys.
     */
    public final DevsonObject saveState() {
        DevsonObject devsonObject = new DevsonObject();
        String s = this.getUid();
        if (s != null) {
            devsonObject.putString("uid", s);
        }

        devsonObject.putString("name", this.name);
        devsonObject.putInt(this.type, "type");
        devsonObject.putString("uuid", this.uuid);
        devsonObject.putInt(this.outputMode, "outputMode");
        devsonObject.putInt(this.eventType, "eventType");
        devsonObject.putInt(this.channel, "channel");
        devsonObject.putInt(this.paramA, "paramA");

        DevsonValue devsonValue = new DevsonValue();
        ArrayList slots = this.actionSlots;
        int length = slots.size();

        for (int i = 0; i < length; ++i) {
            devsonValue.addValue(((ActionDescriptor) slots.get(i)).toConfig());
        }
        devsonObject.putValues(devsonValue, "actionSlots");

        this.saveExtra(devsonObject);
        return devsonObject;
    }

    /**
     * Each field falls back to its current value when its key is missing. setEventType runs before
     * channel and paramA are read because it can reset paramA to -1 for 14-bit types, which would
     * otherwise overwrite the saved number.
     */
    public boolean load(DevsonObject devsonObject) {
        this.name = devsonObject.getString("name", this.name);
        this.type = devsonObject.getInt(this.type, "type");
        this.outputMode = devsonObject.getInt(this.outputMode, "outputMode");
        this.setEventType(devsonObject.getInt(this.eventType, "eventType"));
        this.channel = devsonObject.getInt(this.channel, "channel");
        this.paramA = devsonObject.getInt(this.paramA, "paramA");
        return this.loadActions(devsonObject);
    }

    /**
     * Reads one of three layouts. With an actions object, the whole object goes to the first slot
     * and the result is true; it is also true, with nothing loaded, when there are no slots. With
     * an actionSlots array, each entry is matched to a slot by key, and entries with no key or an
     * unknown key are skipped. With neither, the whole object goes to the first slot. Both of the
     * latter layouts return false.
     */
    public final boolean loadActions(DevsonObject devsonObject) {
        this.uuid = devsonObject.getString("uuid", this.uuid);
        ActionSource actionSource = this.context.getActionSource();

        DevsonObject devsonObject2 = devsonObject.getObject("actions");
        ArrayList slots = this.actionSlots;

        if (devsonObject2 != null) {
            if (slots.isEmpty()) {
                return true;
            }

            this.applyAction(devsonObject, actionSource);
            return true;
        } else {
            DevsonObject[] objects = devsonObject.getObjects("actionSlots", null);

            if (objects == null) {
                this.applyAction(devsonObject, actionSource);
                return false;
            } else {
                block5:
                for (DevsonObject devsonObject3 : objects) {
                    String key = devsonObject3.getString("key", null);
                    if (key != null) {
                        int iter = 0;

                        for (int size = slots.size(); iter < size; ++iter) {
                            ActionDescriptor actionDescriptor = (ActionDescriptor) slots.get(iter);

                            if (actionDescriptor.key.equals(key)) {
                                actionDescriptor.actions.loadActions(devsonObject3.getObject("actions"), actionSource);
                                continue block5;
                            }
                        }
                    }
                }
                return false;
            }
        }
    }


    /**
     * Default loader for the single-list layouts; it always fills the first slot.
     */
    public void applyAction(DevsonObject devsonObject, ActionSource actionSource) {
        this.actionSlots.get(0).actions.loadActions(devsonObject, actionSource);
    }

    /**
     * Only when some slot has actions does it forget the last value and refresh, so
     * Fader.updateValue cannot skip the send as unchanged.
     */
    @Override
    public void onStart() {
        ArrayList slots = this.actionSlots;
        int size = slots.size();
        for (int i = 0; i < size; ++i) {
            if (!((ActionDescriptor) slots.get(i)).actions.isEmpty()) {
                currentValue = -1;

                refresh();

                break;
            }
        }
    }


    /**
     * -1 marks a control with no MIDI event: channel and paramA become 0 and, since no table entry
     * has code -1, maxValue keeps its old value. For a known code, maxValue comes from the table,
     * and 14-bit types also reset paramA to the wildcard.
     */
    public void setEventType(int eventType) {
        this.eventType = eventType;

        if (eventType == -1) {
            this.channel = 0;
            this.paramA = 0;
        }

        EventType[] types = getEventTypes();

        // The bound 9 equals the number of entries getEventTypes returns; a longer table would be
        // cut short and a shorter one would throw.
        for (int i = 0; i < 9; ++i) {
            EventType type = types[i];

            if (type.type == eventType) {
                if (type.maxValue == 16383) {
                    this.paramA = -1;
                }

                this.maxValue = type.maxValue;
            }
        }
    }

    /**
     * Does nothing without a device or with channel -1, and channels are masked to four bits in
     * raw status bytes. Pitch splits the value into its low and then its high seven bits, so 8192
     * goes out as 0 and 64.
     */
    public void sendMidi(int eventType, int channel, int data1, int data2) {
        Device device = this.bus;
        if (device != null) {
            MidiOutPort<?> midiOutPort = device.activeState;

            if (channel != -1) {
                if (eventType == 3) {
                    midiOutPort.sendRaw(224, (channel & 0xF) | 0xE0, data2 & 0x7F, (data2 >> 7) & 0x7F);
                } else {
                    // 14-bit types send the low seven bits as the first data byte
                    if (eventType == 7 || eventType == 6) {
                        data1 = data2 & 0x7F;
                        // For example, 300 becomes first data byte 44 and second data byte 2.
                        data2 = (data2 >> 7) & 0x7F;
                    }

                    // Apart from pitch, nothing is sent while the note or controller number is -1.
                    if (data1 != -1) {
                        switch (eventType) {
                            case 0:
                            case 4:
                                eventType = channel & 0xF;
                                midiOutPort.sendRaw(-112, eventType | 0xFFFFFF90, data1, data2);
                                // a zero-velocity note-on is followed by an explicit note-off
                                if (data2 == 0) {
                                    midiOutPort.sendRaw(128, eventType | 0x80, data1, data2);
                                }
                                break;
                            case 1:
                                midiOutPort.sendRaw(128, (channel & 0xF) | 0x80, data1, data2);
                                break;
                            case 2:
                            case 7:
                                // The 14-bit controller goes through the same controller call as
                                // CC, with its low bits already placed in the controller slot.
                                midiOutPort.sendCommand(channel, data1, data2);
                                break;
                            case 5:
                            case 6:
                                midiOutPort.sendRaw(160, (channel & 0xF) | 0xA0, data1, data2);
                                break;
                            case 8:
                                // NRPN sends four controller messages: 99 and 98 carry the
                                // parameter number's high and low seven bits, then 6 and 38 the
                                // value's; parameter 300 with value 1000 sends 2, 44, 7 and 104.
                                int valueMsb = (data2 >> 7) & 0x7F;
                                int valueLsb = data2 & 0x7F;
                                midiOutPort.sendCommand(channel, 99, (data1 >> 7) & 0x7F);
                                midiOutPort.sendCommand(channel, 98, data1 & 0x7F);
                                midiOutPort.sendCommand(channel, 6, valueMsb);
                                midiOutPort.sendCommand(channel, 38, valueLsb);
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }
}
