/*
 * Lays out a sixteen-channel mixer control surface with a main strip, eight layer buttons and a
 * row of named buttons, and wires those controls to mixer parameters. buildItems creates each
 * surface element under a string key. ChannelBank.rebuild fills the inherited bindings map with
 * callbacks or action objects under keys of the same kinds, so one key names both a widget and
 * what drives it. The ChannelBank constructor first builds per-channel lookup tables of parameter
 * names, labels and value suppliers, which the callbacks later read by channel number 0 to 15.
 * onLayoutChanged builds a fresh bank on every call, so no bank state carries over from one layout
 * to the next.
 */
package blob.binding3;

import blob.console5.ByteArrayCodec;
import blob.commands.CommandFactory;
import blob.queue.Deferred;
import blob.channel.Channel;
import blob.channel.SendsFader;
import blob.control3.Control;
import blob.channelview.ComponentFactory;
import blob.device5.Device;
import blob.device5.MidiOutPort;
import blob.dynamics2.ParamKeys;
import blob.util2.Supplier;
import blob.layout.GateSupplier;
import blob.mapping2.BaseController;
import blob.mapping2.ControlBinding;
import blob.importing.LazyValue;
import blob.layers.ActionHandler;
import blob.controlsurface.BusMasterChannelAction;
import blob.controlsurface.ChannelKnobAction;
import blob.controlsurface.ChannelLabelAction;
import blob.controlsurface.DynamicChannelAction;
import blob.controlsurface.FxSlotAction;
import blob.controlsurface.SendsFaderAction;
import blob.notify.AppComponents;
import blob.mixer17.LayerChangeSender;
import blob.mixer17.SetupCommandSender;
import blob.param3.AbstractParameter;
import blob.scheduler.ScheduledWorker;
import blob.surface2.SwitchElement;
import blob.timing.RepeatingTimer;
import blob.surface3.ColorIndicator;
import blob.surface3.FaderWidget;
import blob.surface3.LcdWidget;
import blob.surface3.SpacerWidget;

import java.util.ArrayList;
import java.util.Objects;

import static blob.handlers.DataFactory.concatWithNumber;

public final class MixerSurface extends BaseController {
    @Override
    public void onLayoutChanged(AppComponents components) {
         // The bank is not stored in a field, so its lookup tables are rebuilt from the current
         // labels on each layout change.
         ChannelBank bank = new ChannelBank(components, host);
         bank.refresh();
    }

    @Override
    public ArrayList buildItems(AppComponents components) {
        ArrayList items = new ArrayList();

        // Each pass adds eight elements for channel i in a fixed order, so the channels contribute
        // 16 × 8 = 128 entries before the main strip. The second SwitchElement argument is offset
        // by the channel, which gives each function its own range: knob press 0x10–0x1F, solo
        // 0x20–0x2F, mute 0x30–0x3F and fader touch 0x60–0x6F. For example, channel 3 gets solo
        // 0x23 and mute 0x33.
        for (int i = 0; i < 16; i++) {
            items.add(new FaderWidget(components, host, i, concatWithNumber(i, "fdr-ch"), 3));
            // The visible label is 1-based ("Select-1" for i = 0), while the key suffix keeps the
            // 0-based channel number.
            ColorIndicator select = new ColorIndicator(i, components, host, concatWithNumber(i, "ch-sel-"), "Select-" + (i + 1));
            select.valueColorEnabled = true;
            items.add(select);
            items.add(new LcdWidget(components, host, i, concatWithNumber(i, "lcd-ch-")));
            items.add(new SpacerWidget(i, components, host, concatWithNumber(i, "knb-ch-"), concatWithNumber(i + 1, "Ch knob-")));
            Control knobButton = new SwitchElement(4, i + 0x10, components, host, concatWithNumber(i, "knb-ch-btn-"), concatWithNumber(i + 1, "Knob Press-"));
            // Knob-press and fader-touch switches get outputMode -1, and so do their main-strip
            // counterparts below; solo and mute switches keep their default.
            knobButton.outputMode = -1;
            items.add(knobButton);
            items.add(new SwitchElement(4, i + 0x20, components, host, concatWithNumber(i, "ch-solo-"), concatWithNumber(i + 1, "Solo-")));
            items.add(new SwitchElement(4, i + 0x30, components, host, concatWithNumber(i, "ch-mute-"), concatWithNumber(i + 1, "Mute-")));
            Control fdrTouch = new SwitchElement(4, i + 0x60, components, host, concatWithNumber(i, "fdr-ch-touch-"), concatWithNumber(i + 1, "Fader Touch-"));
            fdrTouch.outputMode = -1;
            items.add(fdrTouch);
        }

        // The main strip adds nine elements after the channels, and none of their keys carries an
        // index suffix.
        Control mainFader = new FaderWidget(components, host, 0xf, "fdr-main", 6);
        mainFader.name = "Fader-Main";
        items.add(mainFader);
        items.add(new ColorIndicator(0x70, components, host, "btn-user", "User"));
        items.add(new LcdWidget(components, host, 0x7e, "lcd-main"));
        items.add(new SpacerWidget(0x61, components, host, "knb-main", "Main Knob"));
        Control mainKnobButton = new SwitchElement(4, 0x71, components, host, "knb-main-btn", "Main Knob Press");
        mainKnobButton.outputMode = -1;
        items.add(mainKnobButton);
        items.add(new SwitchElement(4, 0x72, components, host, "main-solo", "Main Solo"));
        items.add(new SwitchElement(4, 0x73, components, host, "main-mute", "Main Mute"));
        Control mainTouch = new SwitchElement(4, 0x7f, components, host, "fdr-main-touch", "Main Fader Touch");
        mainTouch.outputMode = -1;
        items.add(mainTouch);
        // Tempo is the only element here that gets an explicit onColor and outputMode.
        ColorIndicator tempo = new ColorIndicator(0x58, components, host, "tap", "Tempo");
        tempo.onColor = 6;
        tempo.outputMode = 0;
        items.add(tempo);

        // The layer buttons take 0x40–0x47 with labels "Layer 1" to "Layer 8". rebuild binds eight
        // layer keys built the same way.
        for (int i = 0; i < 8; i++) {
            items.add(new ColorIndicator(i + 0x40, components, host, concatWithNumber(i, "btn-layer-"), "Layer " + (i + 1)));
        }

        // The utility button and the seven named buttons after it take 0x50–0x57, next to the tap
        // button at 0x58.
        ColorIndicator utility = new ColorIndicator(0x50, components, host, "util-knob", "Utility Button");
        utility.valueColorEnabled = true;
        items.add(utility);
        items.add(new ColorIndicator(0x51, components, host, "btn-play", "Play"));
        items.add(new ColorIndicator(0x52, components, host, "btn-stop", "Stop"));
        items.add(new ColorIndicator(0x53, components, host, "btn-rec", "Rec"));
        items.add(new ColorIndicator(0x54, components, host, "btn-new", "New"));
        items.add(new ColorIndicator(0x55, components, host, "btn-cstm", "CSTM"));
        items.add(new ColorIndicator(0x56, components, host, "btn-flip", "Flip"));
        items.add(new ColorIndicator(0x57, components, host, "btn-spill", "Spil"));
        return items;
    }

    @Override
    public int itemCount() {
        return 7;
    }

    @Override
    public Deferred<Void> emptyResult(MidiOutPort<?> target) {
        // The Deferred is returned at once, before the timer has run. Its completion is left to
        // the ActionHandler, which receives both the port and this Deferred.
        Deferred<Void> result = new Deferred<>();
        // The interval depends only on whether the port has a driver: 50 when driver is set, 5000
        // when it is null.
        RepeatingTimer timer = new ScheduledWorker(target.driver != null ? 50 : 5000, null);
        timer.callback = new ActionHandler(3, target, result);
        timer.start();
        return result;
    }

    @Override
    public boolean hasPending() {
        // Always reports that nothing is pending.
        return false;
    }

    public MixerSurface(Device device) {
        super(device);
    }

    /**
     * Holds per-channel lookup tables, built once in the constructor and indexed by channel
     * number. The callbacks registered in rebuild read these tables only when their apply runs.
     */
    public static final class ChannelBank extends ControlBinding {
        /**
         * Sixteen entries, one per channel. Slots 0, 1, 3, 4 and 5 hold gate parameters, slots 9,
         * 10, 11, 13, 14 and 15 hold dyn parameters, and slots 2, 6, 7, 8 and 12 are null.
         */
        public final String[] dynamicNames;
        /**
         * Runs in parallel with dynamicNames: slots 0 and 9, where the gate and dyn groups begin,
         * hold the two special suppliers, and every other slot holds a LazyValue. Pressing the
         * knob of channel i calls valueSources[i].get().
         */
        public final Supplier<AbstractParameter>[] valueSources;
        /**
         * Ends with 16 entries. Index 0 is null, then FREQ, Q and GAIN follow for bands 0–3 and
         * for selBand: indices 1–3 are band 0, 4–6 band 1, and 13–15 selBand.
         */
        public final ArrayList peqNames;
        /**
         * Ends with 16 entries. Index 0 is the PEQ on switch, then each band adds ON, TYPE and
         * null, so indices 3, 6, 9, 12 and 15 are null.
         */
        public final ArrayList peqLabels;
        /**
         * Seventeen entries, like the next two arrays: slots 0–15 hold channel labels and slot 16
         * holds the main strip's label.
         */
        public final String[] knobNames;
        public final String[] knobButtonNames;
        public final String[] selectNames;

        public ChannelBank(AppComponents componentFactory, Device device) {
            super(componentFactory, device);
            dynamicNames = new String[] {
                ByteArrayCodec.join("gate", ((ParamKeys.CompressorKeys) null).THRESHOLD),
                ByteArrayCodec.join("gate", ((ParamKeys.CompressorKeys) null).RANGE),
                null,
                ByteArrayCodec.join("gate", ((ParamKeys.CompressorKeys) null).ATTACK),
                ByteArrayCodec.join("gate", ((ParamKeys.CompressorKeys) null).HOLD),
                ByteArrayCodec.join("gate", ((ParamKeys.CompressorKeys) null).RELEASE),
                null,
                null,
                null,
                ByteArrayCodec.join("dyn", ((ParamKeys.CompressorKeys) null).THRESHOLD),
                ByteArrayCodec.join("dyn", ((ParamKeys.CompressorKeys) null).RATIO),
                ByteArrayCodec.join("dyn", ParamKeys.GAIN),
                null,
                ByteArrayCodec.join("dyn", ((ParamKeys.CompressorKeys) null).ATTACK),
                ByteArrayCodec.join("dyn", ((ParamKeys.CompressorKeys) null).HOLD),
                ByteArrayCodec.join("dyn", ((ParamKeys.CompressorKeys) null).RELEASE)
            };
            Supplier[] sources = new Supplier[] {
                new GateSupplier(1, this),
                new LazyValue(1, Objects.requireNonNull(stateHelper)),
                new LazyValue(1, Objects.requireNonNull(stateHelper)),
                new LazyValue(1, Objects.requireNonNull(stateHelper)),
                new LazyValue(1, Objects.requireNonNull(stateHelper)),
                new LazyValue(1, Objects.requireNonNull(stateHelper)),
                new LazyValue(1, Objects.requireNonNull(stateHelper)),
                new LazyValue(1, Objects.requireNonNull(stateHelper)),
                new LazyValue(1, Objects.requireNonNull(stateHelper)),
                new ComponentFactory(5, this),
                new LazyValue(1, Objects.requireNonNull(stateHelper)),
                new LazyValue(1, Objects.requireNonNull(stateHelper)),
                new LazyValue(1, Objects.requireNonNull(stateHelper)),
                new LazyValue(1, Objects.requireNonNull(stateHelper)),
                new LazyValue(1, Objects.requireNonNull(stateHelper)),
                new LazyValue(1, Objects.requireNonNull(stateHelper))
            };
            valueSources = sources;
            // Both lists start with capacity 16 and end with exactly 16 entries, one per channel,
            // so callbacks can use the channel index directly.
            peqNames = new ArrayList<>(16);
            peqLabels = new ArrayList<>(16);
            knobNames = new String[17];
            knobButtonNames = new String[17];
            selectNames = new String[17];

            int i = 0;
            // The loop runs through index 16, so slot 16 is first filled from keys such as
            // "knb-ch-16" and then overwritten with the main-strip labels just below.
            for (; i < knobNames.length; i++) {
                knobNames[i] = valueSource.findLabelByName("knb-ch-" + i);
                knobButtonNames[i] = valueSource.findLabelByName("knb-ch-btn-" + i);
                selectNames[i] = valueSource.findLabelByName("ch-sel-" + i);
            }

            // The last slot belongs to the main strip.
            knobNames[16] = valueSource.findLabelByName("knb-main");
            knobButtonNames[16] = valueSource.findLabelByName("knb-main-btn");
            selectNames[16] = valueSource.findLabelByName("btn-user");
            // This leading pair fills index 0, so the band entries start at index 1.
            peqNames.add(null);
            peqLabels.add(ByteArrayCodec.join("peq", ParamKeys.ON));
            String[] peqBands = new String[5];
            // Four numbered bands (0–3) plus the selBand entry make five groups; at three entries
            // each that is 15, and with the leading entry each list reaches 16.
            for (i = 0; i < 0x4; i++) {
                peqBands[i] = ByteArrayCodec.join("peq", "bands", i);
            }
            peqBands[4] = ByteArrayCodec.join("peq", "selBand");

            for (i = 0; i < peqBands.length; i++) {
                String bandName = peqBands[i];
                // Each band appends three names here and three labels below, which keeps peqNames
                // and peqLabels aligned by index. For example, band 2 (i = 2) fills indices 7, 8
                // and 9 of both lists.
                peqNames.add(ByteArrayCodec.join(bandName, ParamKeys.FREQ.name));
                peqNames.add(ByteArrayCodec.join(bandName, ParamKeys.Q.name));
                peqNames.add(ByteArrayCodec.join(bandName, ParamKeys.GAIN.name));
                peqLabels.add(ByteArrayCodec.join(bandName, ParamKeys.ON.name));
                peqLabels.add(ByteArrayCodec.join(bandName, ParamKeys.TYPE.name));
                // The null pads the label list so that each band contributes three entries,
                // matching peqNames.
                peqLabels.add(null);
            }
        }

        @Override
        public void rebuild() {
            // Per-channel keys get IndexedCallback objects whose apply runs later with the bound
            // control. The main-strip and button keys at the end get prebuilt action objects
            // instead.
            int i;
            for (i = 0; i < 8; i++) {
                // An anonymous class cannot capture i because i is reassigned in the loop, so the
                // channel number is passed to the constructor and read back as index.
                bindings.put(
                    concatWithNumber(i, "btn-layer-"),
                    new ControlBinding.IndexedCallback(i) {
                        @Override
                        public void apply(Control control) {
                            control.addListener(stateHelper.newSelectLayer(index));
                        }
                    }
                );
            }

            for (i = 0; i < 16; i++) {
                bindings.put(
                    concatWithNumber(i, "fdr-ch"),
                    new ControlBinding.IndexedCallback(i) {
                        @Override
                        public void apply(Control control) {
                            control.addListener(stateHelper.newMutedChannel(index));
                        }
                    }
                );
                bindings.put(
                    "ch-sel-" + i,
                    new ControlBinding.IndexedCallback(i) {
                        @Override
                        public void apply(Control control) {
                            CommandFactory helper = stateHelper;
                            int index = this.index;
                            control.addListener(helper.newSelectChannel(index));
                            // The created action is cast to SendsFader, which throws
                            // ClassCastException if createAction returns another type. It is
                            // registered after the select-channel listener.
                            SendsFader sendsFader = (SendsFader) helper.factory.createAction("sendsOnFader");
                            sendsFader.index = index;
                            control.addListener(sendsFader);
                            // Only the select, knob and knob-press controls get this call, and
                            // each gets it after all its listeners have been added.
                            BaseController.disableExtraChannels(control);
                        }
                    }
                );
                bindings.put(
                    "ch-mute-" + i,
                    new ControlBinding.IndexedCallback(i) {
                        @Override
                        public void apply(Control control) {
                            control.addListener(stateHelper.newLockedChannel(index));
                        }
                    }
                );
                bindings.put(
                    "ch-solo-" + i,
                    new ControlBinding.IndexedCallback(i) {
                        @Override
                        public void apply(Control control) {
                            // The path of the returned Channel is set to the SOLO name before the
                            // Channel is registered as the listener.
                            Channel channel = stateHelper.findChannelOrLayer(index);
                            channel.setPath(ParamKeys.SOLO.name);
                            control.addListener(channel);
                        }
                    }
                );
                bindings.put(
                    "lcd-ch-" + i,
                    new ControlBinding.IndexedCallback(i) {
                        @Override
                        public void apply(Control control) {
                            CommandFactory helper = stateHelper;
                            String name = ChannelBank.this.name;
                            // Five listeners are added in a fixed order: select label (mode 1),
                            // locked channel, knob-press label (mode 3), then the knob label twice
                            // (modes 1 and 2). Each label comes from the constructor arrays at
                            // this channel's slot.
                            control.addListener(helper.newMidiLabelRef(1, name, selectNames[index]));
                            control.addListener(helper.newLockedChannel(index));
                            control.addListener(helper.newMidiLabelRef(3, name, knobButtonNames[index]));
                            control.addListener(helper.newMidiLabelRef(1, name, knobNames[index]));
                            control.addListener(helper.newMidiLabelRef(2, name, knobNames[index]));
                        }
                    }
                );
                bindings.put(
                    "knb-ch-" + i,
                    new ControlBinding.IndexedCallback(i) {
                        @Override
                        public void apply(Control control) {
                            CommandFactory helper = stateHelper;
                            // Four parameters are registered, each with its own column. The column
                            // values, 2, 1, 0 and 4, do not follow the order in which the
                            // parameters are added.
                            AbstractParameter parameter = helper.newNamedLayer(index, ByteArrayCodec.join(ParamKeys.MIX, ((ParamKeys.StereoKeys) null).PAN));
                            parameter.column = 2;
                            control.addListener(parameter);
                            // The name comes from dynamicNames by channel. For example, channel 9
                            // gets the dyn threshold name, while channel 2 gets null.
                            parameter = helper.newNamedChannel(-1, dynamicNames[index]);
                            parameter.column = 1;
                            control.addListener(parameter);
                            parameter = helper.newNamedLayer(index, "headamp.".concat(ParamKeys.GAIN.name));
                            parameter.column = 0;
                            control.addListener(parameter);
                            // Channel 0 gets the null entry, and channel 4 gets band 1's FREQ
                            // name.
                            parameter = helper.newNamedChannel(-1, (String) peqNames.get(index));
                            parameter.column = 4;
                            control.addListener(parameter);
                            BaseController.disableExtraChannels(control);
                        }
                    }
                );
                bindings.put(
                    "knb-ch-btn-" + i,
                    new ControlBinding.IndexedCallback(i) {
                        @Override
                        public void apply(Control control) {
                            CommandFactory factory = stateHelper;
                            // Listeners are added in order, so the dummies keep the value source
                            // in second place and the PEQ label in fourth. Likewise, the two dummy
                            // long-click actions put the phantom-power action in third place.
                            control.addListener(factory.newDummy());
                            // get() is called each time apply runs, and its result is registered
                            // as a listener.
                            control.addListener(valueSources[index].get());
                            control.addListener(factory.newDummy());
                            // Channel 1 gets band 0's ON label, while channels 0 and 3 get the PEQ
                            // on switch and a null entry respectively.
                            control.addListener(factory.newNamedChannel(-1, (String) peqLabels.get(index)));
                            control.addLongClickAction(factory.newDummy());
                            control.addLongClickAction(factory.newDummy());
                            control.addLongClickAction(
                                factory.newNamedLayer(index, ByteArrayCodec.join(((ParamKeys.HeadampKeys) null).HEADAMP, ParamKeys.PHANTOM))
                            );
                            BaseController.disableExtraChannels(control);
                        }
                    }
                );
            }

            // Each of these keys receives an action object built with this bank and a small
            // integer argument, not an IndexedCallback.
            bindings.put("btn-flip", new SetupCommandSender(this, 1));
            bindings.put("util-knob", new LayerChangeSender(this, 1));
            bindings.put("fdr-main", new ChannelKnobAction(this, 3));
            bindings.put("main-solo", new DynamicChannelAction(this, 3));
            bindings.put("main-mute", new BusMasterChannelAction(this, 3));
            bindings.put("tap", new FxSlotAction(this, 2));
            bindings.put("btn-spill", new SendsFaderAction(this, 2));
            bindings.put("lcd-main", new ChannelLabelAction(this, 2));
            bindings.put("knb-main", new CurrentValueBinding(this));
        }
    }
}
