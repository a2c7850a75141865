/*
 * Connects a control surface to a host device: it builds eight channel strips of controls, binds
 * them to mixer channels and keeps the list in step when the layout changes. Startup runs through
 * requestInit, which sends a request to the surface and stores a Deferred. onMessage resolves that
 * Deferred when a twelve-byte reply carrying the surface's name arrives, and passes every other
 * message to the base controller. canHandle validates a saved configuration and moves older
 * per-LCD action slots onto the two LCD text lines of each strip. The nested bindings attach
 * channel, layer and parameter listeners to the controls by event key.
 */
package blob.controlsurface;

import blob.queue.Deferred;
import blob.batchedit.DependencyRepository;
import blob.channel.Channel;
import blob.channel.ChannelSelect;
import blob.channel.CurrentLayerAction;
import blob.console5.ByteArrayCodec;
import blob.commands.CommandFactory;
import blob.control3.Control;
import blob.taskhandle.Notifier;
import blob.mapping2.BaseController;
import blob.mapping2.ControlBinding;
import blob.handlers.DataFactory;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.device5.Device;
import blob.device5.MidiOutPort;
import blob.headamp.CommandDispatcher;
import blob.dynamics2.ParamKeys;
import blob.items2.ItemManager;
import blob.midi4.GrowableBuffer;
import blob.notify.AppComponents;
import blob.param3.AbstractParameter;
import blob.scheduler.ScheduledWorker;
import blob.d4.SettingsCodec;
import blob.surface2.FaderElement;
import blob.surface2.FaderTouchElement;
import blob.surface2.KnobPressElement;
import blob.surface2.LcdTextElement;
import blob.surface2.MeterElement;
import blob.surface2.PanLevelElement;
import blob.surface2.SwitchElement;
import blob.surface2.TextLabelState;
import blob.util2.StringUtils;
import blob.timing.RepeatingTimer;
import blob.version.Version;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Map;

/**
 * A middle layer handling the communication with surfaces.
 * */
public abstract class ControlSurface extends BaseController {

    /**
     * Identifier of this surface; it is embedded in the request bytes of requestInit and given to
     * each strip's TextLabelState.
     */
    public final byte deviceId;
    /**
     * Set by requestInit and cleared by onMessage once the name reply has resolved it; onMessage
     * reads and clears it under this object's lock.
     */
    public Deferred<Void> pendingCallback;
    /**
     * Parsed from the name reply in onMessage; stays null until such a reply arrives.
     */
    public Version deviceName;
    /** The device, under the name that the surface's controls take it by. */
    public final Device host;

    /**
     * Passes the device both to the base controller and to host, so the controls built in
     * addControls use the same device as the base class.
     */
    public ControlSurface(byte deviceId_, Device host_) {
        super(host_);
        deviceId = deviceId_;
        host = host_;
    }

    /**
     * A reply is taken as the name reply only when exactly twelve bytes were written and the sixth
     * byte is 20; anything else goes to the base class unchanged.
     */
    @Override
    public final void onMessage(GrowableBuffer buffer) {
        // Reads the backing array directly, so the index check looks at raw positions and not at
        // the read cursor.
        final byte[] bytes = buffer.data;
        if (buffer.writePos == 12 && (bytes[5] == 20)) {
            buffer.skipRead(6);
            // After skipping the six header bytes, the next five bytes become the name text in the
            // platform default charset.
            String name = new String(buffer.readBytes(5));
            DateFormat dateFormat = StringUtils.getDateFormat();
            // strip control characters and the leading character
            name = name.replaceAll("\\p{C}", "").substring(1);
            // The cleaned text is parsed with the arguments 2 and 10; the result replaces any name
            // stored earlier.
            deviceName = Version.parse(2, 10, name);
            synchronized (this) {
                if (pendingCallback != null) {
                    pendingCallback.resolve(null);
                    // Clearing the field means a second name reply finds nothing to resolve, so
                    // the Deferred returned by requestInit is resolved at most once.
                    pendingCallback = null;
                }
            }
        }
        else {
            super.onMessage(buffer);
        }
    }

    /**
     * Each layout change builds a fresh binding from the subclass and refreshes it in full, so no
     * binding state carries over from the previous layout.
     */
    @Override
    public final void onLayoutChanged(AppComponents viewManager) {
        ControlBinding action = createAction(viewManager);
        action.refresh();
    }

    public abstract ControlBinding createAction(AppComponents viewManager);

    /**
     * For an action with two or three items, the collection is changed in place by comparing uids,
     * so controls present both before and after are kept rather than rebuilt. Any other action
     * falls back to the base rebuild.
     */
    @Override
    public final void rebuildChannels(BaseController action, ItemManager collection, boolean syncVisual) {
        if (action != null && (action.itemCount() == 2 || action.itemCount() == 3)) {
            DependencyRepository context = collection.context;
            ArrayList<Control> prev = collection.items;
            // The target list is built fresh from the collection's context and then diffed against
            // the current items.
            ArrayList<Control> items = buildItems(context);
            // Remove
            ArrayList<Integer> delIndices = new ArrayList();
            int i = 0;
            for (Control control: prev) {
                String uid = control.getUid();
                boolean found = false;
                // A control with a null uid never matches, so an old one is always removed and a
                // new one is always added.
                if (uid != null) {
                    for (Control item: items) {
                        if (uid.equals(item.getUid())) {
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    delIndices.add(i);
                }
                i++;
            }

            // Removal runs from the highest stored index down. For example, with indices [1, 3],
            // removing 3 first leaves index 1 valid. Removing 1 first would shift the old item 3
            // down to position 2, and the wrong control would be deleted.
            for (i = delIndices.size() - 1; i >= 0; i--) {
                Integer index = delIndices.get(i);
                // Each removal is awaited before the next, so the indices are applied to a list
                // that no longer changes underneath them.
                collection.removeItemAt(index).await();
            }
            // Add
            ArrayList<String> added = new ArrayList<>();
            for (Control control: items) {
                String key = control.getUid();
                boolean found = false;
                if (key != null) {
                    for (Control item: prev) {
                        if (key.equals(item.getUid())) {
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    // New controls are appended one at a time in build order, each awaited before
                    // the next.
                    collection.addItem(control).await();
                    added.add(key);
                }
            }

            // Only the newly added keys are refreshed on the new binding; kept controls keep the
            // listeners they already have.
            ControlBinding newAction = createAction(collection.context);
            for (String key: added) {
                newAction.refreshOne(key);
            }
        }
        else {
            super.rebuildChannels(action, collection, syncVisual);
        }
    }

    /**
     * Returns false as soon as any of lcd-0 through lcd-7 is missing. Each LCD before the missing
     * one has already been migrated, so the configuration can be modified even when the result is
     * false.
     */
    @Override
    public boolean canHandle(DevsonObject config) {
        DevsonValue controllers = config.getValues("controllers");
        for (int i = 0; i < 8; i++) {
            // Simple validation
            DevsonObject lcd = SettingsCodec.findByUid(controllers, "lcd-" + i);
            if (lcd == null) {
                return false;
            }
            // Migration
            DevsonObject[] slots = lcd.getObjects("actionSlots", null);
            // Only the first action slot is read; a missing or empty slot list, or an empty action
            // list, skips that LCD's migration.
            DevsonObject[] actions = slots == null || slots.length == 0 ? null : slots[0].getObjectOrEmpty("actions").getObjects("actions", new DevsonObject[0]);
            if (actions == null || actions.length == 0) {
                continue;
            }
            // Label placement depends on the first action. If its key is midiLabelRef, the first
            // line shows [value] and the second [chname]; otherwise the two are swapped.
            boolean useValue = actions[0].getString("key", "").equals("midiLabelRef");
            DevsonObject firstLabel = SettingsCodec.findOrCreateByUid(controllers, "lcd-0-" + i);
            firstLabel.putString("label", useValue ? "[value]" : "[chname]");
            DevsonObject secondLabel = SettingsCodec.findOrCreateByUid(controllers, "lcd-1-" + i);
            secondLabel.putString("label", useValue ? "[chname]" : "[value]");
            ArrayList<DevsonObject> lst = new ArrayList<>();
            lst.add(actions[0]);
            // The first action goes to the first line and any remaining actions go to the second.
            // For example, actions [A, B, C] on lcd-3 write [A] to lcd-0-3 and [B, C] to lcd-1-3.
            // A single action leaves the second line's slots untouched.
            SettingsCodec.writeActionSlots(firstLabel, lst);
            if (actions.length > 1) {
                lst = new ArrayList<>();
                for (int j = 1; j < actions.length; j++) {
                    lst.add(actions[j]);
                }
                SettingsCodec.writeActionSlots(secondLabel, lst);
            }
        }
        return true;
    }

    /**
     * Always reports true, whatever the state of the surface.
     */
    @Override
    public final boolean hasPending() {
        return true;
    }

    /**
     * Adds eleven controls per channel, 88 in all, to the given list, and replaces items with only
     * the faders and meters (sixteen entries, two per channel in fader-then-meter order). Display
     * names count from 1, while event keys use the zero-based channel index.
     */
    public final void addControls(ArrayList<Control> all, AppComponents ctx) {
        ArrayList<Notifier> topControls = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            String eventkey = DataFactory.concatWithNumber(i, "knb-");
            Control control = new PanLevelElement(i, ctx, host, eventkey, "Ch knob-" + (i + 1));
            all.add(control);
            eventkey = DataFactory.concatWithNumber(i, "knb-btn-");
            all.add(new KnobPressElement(ctx, host, i, eventkey));
            // Row1
            eventkey = DataFactory.concatWithNumber(i, "rec-rdy-");
            String eventKey2 = DataFactory.concatWithNumber(i + 1, "Rec Ready-");
            // The four switch rows are indexed in blocks of eight. For channel 2, record-ready is
            // 2, solo is 10, mute is 18 and select is 26.
            all.add(new SwitchElement(4, i, ctx, host, eventkey, eventKey2));
            // Row2
            eventkey = DataFactory.concatWithNumber(i, "solo-");
            eventKey2 = DataFactory.concatWithNumber(i + 1, "Solo-");
            all.add(new SwitchElement(4, i + 8, ctx, host, eventkey, eventKey2));
            eventkey = DataFactory.concatWithNumber(i, "mute-");
            eventKey2 = DataFactory.concatWithNumber(i + 1, "Mute-");
            all.add(new SwitchElement(4, i + 16, ctx, host, eventkey, eventKey2));
            eventkey = DataFactory.concatWithNumber(i, "sel-");
            eventKey2 = DataFactory.concatWithNumber(i + 1, "Select-");
            all.add(new SwitchElement(4, i + 24, ctx, host, eventkey, eventKey2));

            // Fader
            eventkey = DataFactory.concatWithNumber(i, "fdr-");
            FaderElement fader = new FaderElement(ctx, host, i, eventkey);
            topControls.add(fader);
            all.add(fader);
            eventkey = DataFactory.concatWithNumber(i, "fdr-touch-");
            all.add(new FaderTouchElement(ctx, host, i, eventkey));
            // LCD, these two share the same label state
            TextLabelState labelState = new TextLabelState(i, deviceId, host);
            String eventKey1 = DataFactory.concatWithNumber(i + 1, "LCD-1-");
            eventkey = DataFactory.concatWithNumber(i, "lcd-0-");
            all.add(new LcdTextElement(ctx, host, eventKey1, 0, eventkey, labelState));

            eventKey1 = DataFactory.concatWithNumber(i + 1, "LCD-2-");
            eventkey = DataFactory.concatWithNumber(i, "lcd-1-");
            all.add(new LcdTextElement(ctx, host, eventKey1, 1, eventkey, labelState));
            // Meter
            eventkey = DataFactory.concatWithNumber(i, "meter-");
            MeterElement db = new MeterElement(ctx, host, (byte) i, eventkey);
            topControls.add(db);
            all.add(db);
        }
        this.items = topControls;
    }

    /**
     * Sends the same eight-byte message three times, then starts a repeating 1500 timer whose
     * callback is a CommandDispatcher built with 13 and this surface. The returned Deferred is
     * resolved by onMessage when the name reply arrives. A second call replaces pendingCallback,
     * so the earlier Deferred can no longer be resolved by onMessage.
     */
    public final Deferred requestInit(MidiOutPort output) {
        pendingCallback = new Deferred<>();
        for (int i = 0; i < 3; i++) {
            output.sendBytes(new byte[] {(byte) 0xF0, 0x00, 0x00, 0x66, deviceId, 0x13, 0x00, (byte) 0xF7});
        }
        RepeatingTimer timer = new ScheduledWorker(1500, null);
        timer.callback = new CommandDispatcher(13, this);
        timer.start();

        return pendingCallback;
    }

    /**
     * Binds the surface's per-channel controls to mixer channels.
     */
    public static class ChannelBinder extends KnobKeyedAction {
        /**
         * Eight-entry name tables indexed by knob position and read by the knob callback. Slots
         * left null (2, 3 and 7 in the first table, 3 and 7 in the second) are passed on
         * unchanged.
         */
        public final String[] dynNames, gateNames;

        public ChannelBinder(AppComponents ctx_, Device host_) {
            super(ctx_, host_);
            dynNames = new String[8];
            gateNames = new String[8];
            dynNames[0] = ByteArrayCodec.join("gate", ParamKeys.CompressorKeys.THRESHOLD);
            dynNames[1] = ByteArrayCodec.join("gate", ParamKeys.CompressorKeys.RANGE);
            dynNames[2] = null;
            dynNames[3] = null;
            dynNames[4] = ByteArrayCodec.join("gate", ParamKeys.CompressorKeys.ATTACK);
            dynNames[5] = ByteArrayCodec.join("gate", ParamKeys.CompressorKeys.HOLD);
            dynNames[6] = ByteArrayCodec.join("gate", ParamKeys.CompressorKeys.RELEASE);
            dynNames[7] = null;

            gateNames[0] = ByteArrayCodec.join("dyn", ParamKeys.CompressorKeys.THRESHOLD);
            gateNames[1] = ByteArrayCodec.join("dyn", ParamKeys.CompressorKeys.RATIO);
            gateNames[2] = ByteArrayCodec.join("dyn", ParamKeys.GAIN);
            gateNames[3] = null;
            gateNames[4] = ByteArrayCodec.join("dyn", ParamKeys.CompressorKeys.ATTACK);
            gateNames[5] = ByteArrayCodec.join("dyn", ParamKeys.CompressorKeys.HOLD);
            gateNames[6] = ByteArrayCodec.join("dyn", ParamKeys.CompressorKeys.RELEASE);
            gateNames[7] = null;
        }

        @Override
        public void rebuild() {
            // Registers one callback per control key and channel. Each IndexedCallback carries its
            // channel index, so the callback binds the control to that channel when it is applied.
            for (int i = 0; i < 8; i++) {
                final Map<String, IndexedCallback> map = this.bindings;
                // Only the fader key is built with concatWithNumber; the other keys append the
                // index directly.
                String key = DataFactory.concatWithNumber(i, "fdr-");
                map.put(key, new IndexedCallback(i) {
                    @Override
                    public void apply(Control control) {
                        control.addListener(stateHelper.newMutedChannel(index));
                    }
                });

                map.put("mute-" + i, new IndexedCallback(i) {
                    @Override
                    public void apply(Control control) {
                        control.addListener(stateHelper.newLockedChannel(index));
                    }
                });

                map.put("solo-" + i, new IndexedCallback(i) {
                    @Override
                    public void apply(Control control) {
                        Channel action = stateHelper.findChannelOrLayer(index);
                        action.setPath(ParamKeys.SOLO.name);
                        control.addListener(action);
                    }
                });
                map.put("sel-" + i, new IndexedCallback(i) {
                    @Override
                    public void apply(Control control) {
                        control.addListener(stateHelper.newSelectChannel(index));
                    }
                });
                map.put("meter-" + i, new IndexedCallback(i) {
                    @Override
                    public void apply(Control control) {
                        // The meter listens to a channel select created from the factory, with
                        // source set to 2 and its offset set to the strip index.
                        ChannelSelect sel = (ChannelSelect) stateHelper.factory.createAction("dynChSelect");
                        sel.source = 2;
                        sel.offset = index;
                        control.addListener(sel);
                    }
                });

                // A knob gets up to four listeners, each with a fixed column: pan on the strip's
                // layer, two named parameters on channel -1 taken from the name tables at columns
                // 1 and 8, and headamp gain at column 0. Gain starts disabled.
                map.put("knb-" + i, new IndexedCallback(i) {
                    @Override
                    public void apply(Control control) {
                        CommandFactory ctx = stateHelper;
                        String key = ByteArrayCodec.join(ParamKeys.MIX, ParamKeys.StereoKeys.PAN);
                        CurrentLayerAction pan = ctx.newNamedLayer(index, key);
                        control.addListener(pan);
                        AbstractParameter parameter = ctx.newNamedChannel(-1, dynNames[index]);
                        // overriding their default
                        parameter.column = 1;
                        control.addListener(parameter);

                        parameter = ctx.newNamedChannel(-1, gateNames[index]);
                        parameter.column = 8;
                        control.addListener(parameter);

                        key = ByteArrayCodec.join(ParamKeys.HeadampKeys.HEADAMP, ParamKeys.GAIN);
                        CurrentLayerAction gain = ctx.newNamedLayer(index, key);
                        gain.enabled.set(false, null);
                        gain.column = 0;
                        control.addListener(gain);
                        BaseController.disableExtraChannels(control);
                    }
                });

                map.put("lcd-0-" + i, new IndexedCallback(i) {
                    @Override
                    public void apply(Control control) {
                        LcdTextElement label = (LcdTextElement) control;
                        label.label = "[value]";
                        // The first line shows the value of the label found for this strip's knob
                        // key, which matches the [value] placement that canHandle writes in the
                        // midiLabelRef case.
                        label.addListener(stateHelper.newMidiLabelRef(0, name, knobKeys[index]));
                    }
                });

                map.put("lcd-1-" + i, new IndexedCallback(i) {
                    @Override
                    public void apply(Control control) {
                        LcdTextElement label = (LcdTextElement) control;
                        label.label = "[chname]";
                        label.addListener(stateHelper.newLockedChannel(index));
                    }
                });
            }
        }
    }

    /**
     * Looks up the label for each knob key knb-0 to knb-7 once, at construction, after the
     * superclass constructor has run; a later label change is not picked up.
     */
    public static abstract class KnobKeyedAction extends ControlBinding {
        public final String[] knobKeys;

        public KnobKeyedAction(AppComponents ctx_, Device host_) {
            super(ctx_, host_);
            knobKeys = new String[8];
            for (int i = 0; i < knobKeys.length; i++) {
                knobKeys[i] = valueSource.findLabelByName("knb-" + i);
            }
        }
    }

    /**
     * Wraps a channel binder so that refreshes reach both bindings; the binder is always refreshed
     * before this binding.
     */
    public static class ProxyAction extends ControlBinding {
        public final ChannelBinder binder;
        public ProxyAction(Device host_, AppComponents ctx_, ChannelBinder binder) {
            super(ctx_, host_);
            this.binder = binder;
        }

        @Override
        public final void refresh() {
            binder.refresh();
            super.refresh();
        }

        @Override
        public final void refreshOne(String s) {
            binder.refreshOne(s);
            super.refreshOne(s);
        }

        /** Rebuilds the wrapped channel binder's bindings; a subclass such as LcdColorBinding builds its own instead. */
        @Override
        public void rebuild() {
            binder.rebuild();
        }
    }
}
