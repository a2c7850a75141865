/*
 * Supplies the session hooks for a mixer whose model is a DmixDevice, as overrides of MixerBase.
 * The hooks build the model, strip factory, codec, effects rack, mute groups, monitor curves and
 * preamp group. configure either builds an IoProfile of input sources and output ports from the
 * model's counts and buses, or creates a ParamBinder. Preferences come from dataSource and are
 * registered with scheduler. The model is cast to DmixDevice wherever counts or bus offsets are
 * read. release expects configure to have run first, because it reads the listener that configure
 * stores.
 */
package blob.dmix;

import blob.mixer20.Bus;
import blob.choices.Choices;
import blob.ju.MixerConnection;
import blob.control.ControlSink;
import blob.param.curve.FormattedLabel;
import blob.param.curve.ParamCurveSet;
import blob.param.curve.TextLabel;
import blob.dmix.DmixDevice;
import blob.devson.DevsonObject;
import blob.dispatch2.Registry;
import blob.dynamics4.CompressorParams;
import blob.binding.Effect;
import blob.binding.EffectRack;
import blob.binding.NoEffect;
import blob.handlers.DataFactory;
import blob.handlers.SourceFactory;
import blob.effect2.EffectSet;
import blob.fxpanel.ObjectFactory;
import blob.routing.ModuleFactory;
import blob.effects.quad.ParamBinder;
import blob.net.Binding;
import blob.dynamics2.InsertEffect;
import blob.strips.ChannelStrip;
import blob.ioprofile.IoProfile;
import blob.ioprofile.IoProfileFactory;
import blob.binding2.ConnectionListener;
import blob.menu2.MenuItemList;
import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.mixer6.MixerModel;
import blob.modfx.ModFxModule;
import blob.module.ProcessorModule;
import blob.mutegroup.MuteGroupBase;
import blob.d5.NamedOption;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.routing12.RouteSource;
import blob.mixer15.SendPosition;
import blob.pref.PrefFactory;
import blob.pref.StringValue;
import blob.compressor2.KeyedParams;
import blob.compressor2.ProcessorFactory;
import blob.binding4.BitFlagProperty;
import blob.strips4.StripProvider;
import blob.processor2.MixerProcessor;
import blob.route.SourceRoute;
import blob.routing13.GroupList;
import blob.routing13.RoutingPropagator;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.SourceBuilder;
import blob.channels3.ControlSection;
import blob.send.ChannelSend;
import blob.slider.routing.RoutedSlider;
import blob.binding7.Slot;
import blob.values.Group;
import blob.pref.ValueHolder;
import blob.items.ThemeSupport;
import blob.validate.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;
import blob.netheader.AppConfigurator;
import blob.socket.ParamCodec;

public final class MixerSessionDevice extends MixerBase<MixerModel> {
    /**
     * Set only by configure when storage is invalid; it stays null (the field default) until then
     * and is what createBridge hands out.
     */
    public IoProfile ioProfile;

    public AppConfigurator configurator;

    @Override
    public final int getChannelCount() {
        // Fixed count, independent of the model's input, output and bus counts read in configure.
        return 31;
    }

    @Override
    public final blob.values.ValueHolder createPortRoute(@ValueHolder.Marker int channelType, ProcessorModule ownerGroup) {
        // A new RouteSource is built on each call, bound to the given owner group, this session
        // and the channel type.
        return new RouteSource(ownerGroup, this, channelType);
    }

    @Override
    public final IoProfile createBridge() {
        return ioProfile;
    }

    @Override
    public final void onLoad(MixerSessionSettings settings) {
        // Each load replaces the previous configurator with a fresh one.
        configurator = new AppConfigurator();
    }

    /**
     * Assigned in configure and read by release, so release throws a NullPointerException if
     * configure never ran.
     */
    public ConnectionListener connectionListener;

    @Override
    public final void configure(MixerSessionSettings settings) {
    // The listener is created on both branches below. release() removes it from the state machine
    // again.
    connectionListener = new ConnectionListener(this, connection.stateMachine);
    // Only uninitialized storage builds a new IoProfile. Otherwise a ParamBinder (mute logic) is
    // created and the ioProfile field is left unassigned, so createBridge returns whatever it held
    // before.
    if(!settings.storage.valid){
        IoProfileFactory profileFactory = new IoProfileFactory(this);
        IoProfile ioProfile = new IoProfile(this);
        GroupList<SignalSource> sourceList = ioProfile.outputs;
        SignalGroup group = new SignalGroup<>("None", 0, null);
        SignalSource signalSource = new SignalSource(0, "None");
        signalSource.copyFlag = true;
        group.sources.add(signalSource);
        // Each wrapList call takes the group filled so far and returns the group to fill next. The
        // Expansion group is the one that needs an explicit addGroup after its loop.
        group = ModuleFactory.wrapList(sourceList, group, "Analog", 1, "In");

        int channel;
        for (channel = 0; channel < 32; ++channel) {
            ArrayList sources = group.sources;
            // One picker per input 0..31, labelled one-based, so channel 0 shows as "1" and
            // channel 31 as "32".
            sources.add(new SourceRoute.Picker((channel), DataFactory.concatWithNumber(channel, "h."), String.valueOf(channel + 1)));
        }

        group = ModuleFactory.wrapList(sourceList, group, "AES", 2, "AES");
        ArrayList sources = group.sources;
        int i = 1;

        // Inputs come in left/right pairs per AES stream
        for (channel = 0; channel < 4; channel += 2) {
            // With channel stepping 0 and 2, stream i=1 gets pickers 0 (L) and 1 (R), and stream
            // i=2 gets pickers 2 (L) and 3 (R).
            int right = channel + 1;
            sources.add(new SourceRoute.Picker(channel, DataFactory.concatWithNumber(channel, "aes."), ThemeSupport.join(i, "AES ", "L")));
            sources.add(new SourceRoute.Picker(right, DataFactory.concatWithNumber(right, "aes."), ThemeSupport.join(i, "AES ", "R")));
            ++i;
        }

        group = ModuleFactory.wrapList(sourceList, group, "MADI", 3, "M");
        // The MADI input count comes from outputCount, and the Expansion count below comes from
        // busCount.
        for (channel = 0; channel < ((DmixDevice) this.model).outputCount; ++channel) {
            sources = group.sources;
            sources.add(new SourceRoute.Picker(channel, DataFactory.concatWithNumber(channel, "madi."), String.valueOf(channel + 1)));
        }

        group = ModuleFactory.wrapList(sourceList, group, "Expansion", 4, "EX");
        for (channel = 0; channel < ((DmixDevice) this.model).busCount; ++channel) {
            sources = group.sources;
            sources.add(new SourceRoute.Picker(channel, DataFactory.concatWithNumber(channel, "exp."), String.valueOf(channel + 1)));
        }
        sourceList.addGroup(group);

        Bus bus = ((DmixDevice) this.model).auxBus;
        // Each bus section gets its own HandlerHolder, CounterMapper and SourceFactory, so no
        // mapper or factory state carries over from one bus to the next.
        SourceBuilder.HandlerHolder handlerHolder = new SourceBuilder.HandlerHolder(new SourceBuilder.CounterMapper());
        SourceFactory signalSourceFactory = new SourceFactory(22);
        // Group ids used for the buses are 5, 6, 8, 9 and 10, for aux, main, FX send, group and
        // matrix in that order.
        group = SourceBuilder.createGroup(5, bus);
        SourceBuilder.addSourcesFull(group, profileFactory.mixer, bus, false, false, handlerHolder, signalSourceFactory);
        sourceList.addGroup(group);

        bus = ((DmixDevice) this.model).mainBus;
        handlerHolder = new SourceBuilder.HandlerHolder(new SourceBuilder.CounterMapper());
        signalSourceFactory = new SourceFactory(22);
        group = SourceBuilder.createGroup(6, bus);
        SourceBuilder.addSourcesFull(group, profileFactory.mixer, bus, false, false, handlerHolder, signalSourceFactory);
        sourceList.addGroup(group);

        bus = ((DmixDevice) this.model).fxSendBus;
        handlerHolder = new SourceBuilder.HandlerHolder(new SourceBuilder.CounterMapper());
        signalSourceFactory = new SourceFactory(22);
        group = SourceBuilder.createGroup(8, bus);
        SourceBuilder.addSourcesFull(group, profileFactory.mixer, bus, false, false, handlerHolder, signalSourceFactory);
        sourceList.addGroup(group);

        bus = ((DmixDevice) this.model).groupBus;
        handlerHolder = new SourceBuilder.HandlerHolder(new SourceBuilder.CounterMapper());
        signalSourceFactory = new SourceFactory(22);
        group = SourceBuilder.createGroup(9, bus);
        SourceBuilder.addSourcesFull(group, profileFactory.mixer, bus, false, false, handlerHolder, signalSourceFactory);
        sourceList.addGroup(group);

        bus = ((DmixDevice) this.model).matrixBus;
        handlerHolder = new SourceBuilder.HandlerHolder(new SourceBuilder.CounterMapper());
        signalSourceFactory = new SourceFactory(22);
        group = SourceBuilder.createGroup(10, bus);
        SourceBuilder.addSourcesFull(group, profileFactory.mixer, bus, false, false, handlerHolder, signalSourceFactory);
        // The matrix group is not added with addGroup. It is passed into this wrapList call, which
        // opens the OSC group holding a single fixed "osc.0" picker.
        group = ModuleFactory.wrapList(sourceList, group, "OSC", 14, null);
        group.sources.add(new SourceRoute.Picker(0, "osc.0", "OSC"));
        // The group returned here ("Analog" with prefix "Out") is filled with output levels and
        // added to outputList (ports), not to sourceList.
        group = ModuleFactory.wrapList(sourceList, group, "Analog", 1, "Out");
        sources = group.sources;

        String baseKey;
        // Analog outputs are counted by inputCount; each level is keyed from the "out.hw." prefix
        // and labelled one-based.
        for(int port = 0; port < ((DmixDevice) this.model).inputCount; ++port){
            baseKey = DataFactory.concatWithNumber(port, "out.hw.");
            sources.add(profileFactory.createLevel(port, baseKey, String.valueOf(port + 1)));
        }

        GroupList outputList = ioProfile.ports;
        outputList.addGroup(group);
        ioProfile.registerGroup(group, "lcl");
        group = new SignalGroup<>("Headphone", 5, "HP");

        for(int portIndex = 0; portIndex < 4; ++portIndex) {
            // Labels pair the ports as stereo outputs: port 0 gives "1L", 1 gives "1R", 2 gives
            // "2L" and 3 gives "2R", because the int sum is joined with the L/R string.
            group.sources.add(profileFactory.createLevel(portIndex, "out.hp." + portIndex, (portIndex / 2 + 1) + (portIndex % 2 == 0 ? "L" : "R")));
        }

        outputList.addGroup(group);
        ioProfile.registerGroup(group, "hp");

        group = new SignalGroup<>("AES", 2, "AES");

        for(int port = 0; port < 4; ++port){
            // Same pairing as the headphone outputs, so the four AES outputs read 1L, 1R, 2L and
            // 2R.
            group.sources.add(profileFactory.createLevel(port, "out.aes." + port, (port / 2 + 1) + (port % 2 == 0 ? "L" : "R")));
        }

        outputList.addGroup(group);
        ioProfile.registerGroup(group, "aes");
        group = new SignalGroup<>("Madi", 3, "M");
        sources = group.sources;

        // MADI output levels are counted by outputCount and Expansion output levels by busCount,
        // matching the input sections above.
        for(int port = 0; port < ((DmixDevice) this.model).outputCount; ++port){
            baseKey = DataFactory.concatWithNumber(port, "out.madi.");
            sources.add(profileFactory.createLevel(port, baseKey, String.valueOf(port + 1)));
        }
        outputList.addGroup(group);
        ioProfile.registerGroup(group, "madi");
        group = new SignalGroup<>("EXP", 4, "E");
        sources = group.sources;

        for(int port = 0; port < ((DmixDevice) this.model).busCount; ++port){
            baseKey = DataFactory.concatWithNumber(port, "out.exp.");
            sources.add(profileFactory.createLevel(port, baseKey, String.valueOf(port + 1)));
        }

        outputList.addGroup(group);
        ioProfile.registerGroup(group, "exp");
        Iterator<SignalGroup> groupIterator = outputList.groups.iterator();

        // Runs after every port group is added, so every group in outputList, including Analog
        // Out, ends up hidden.
        while(groupIterator.hasNext()) {
            group = groupIterator.next();
            group.hidden = true;
        }

        // Only the first insert slot of each channel gets a source
        for(ProcessorModule processor : channels) {
            InsertEffect[] inserts = processor.inserts;
            // Channels without inserts are skipped. The cast requires the first insert to be a
            // KeyedParams, otherwise a ClassCastException ends configure.
            if (inserts.length != 0) {
                KeyedParams insert = (KeyedParams) inserts[0];
                insert.attachNode(profileFactory.createLevelSource(0, insert.label, "", IoProfile.prefixes));
            }
        }

        // The field is assigned only after the profile is fully built, so nothing can read a
        // half-filled profile through createBridge.
        this.ioProfile = ioProfile;
        new RoutingPropagator(ioProfile, this);
    }else{
        new ParamBinder(this);
    }
    }

    @Override
    public final StripProvider createStripFactory(MixerConnection connection) {
        return new ProcessorFactory(this, connection);
    }

    @Override
    public final ParamCurveSet createMonitorRouting() {
        // Curves are looked up by these short string keys in curveMap. The variable slide is
        // reused, but each put has already stored the previous object, so reassigning it loses
        // nothing.
        ParamCurveSet monitorRouting = new CompressorParams(this);
        HashMap curves = monitorRouting.curveMap;
        SteppedSlider slide = new SteppedSlider("Type", new Option[] {Choices.option(3, 0),
                Choices.option(4, 1),
                Choices.option(0, 2),
                Choices.option(5, 3),
                Choices.option(2, 4)});
        curves.put("pT", slide);
        curves.put("hcF", new FormattedLabel(40.0F, 20000.0F, 200.0F, " Hz", 0, "Freq", 1.0F));
        curves.put("dR", new TextLabel(-15.0F, 0.0F, 0.1F, " dB", "Range", 0.5F));
        slide = new SteppedSlider("Type", new Option[] {Choices.option(7, 6),
                Choices.option(8, 12),
                Choices.option(10, 24)});
        // The lt and ht sliders offer the same second arguments 6, 12 and 24, paired with
        // different first arguments.
        curves.put("lt", slide);
        slide = new SteppedSlider("Type", new Option[] {Choices.option(11, 6),
                Choices.option(12, 12),
                Choices.option(14, 24)});
        curves.put("ht", slide);
        slide = new SteppedSlider("Tap", new SendPosition[] {SendPosition.fromIndex(4, 0),
                SendPosition.fromIndex(5, 1),
                SendPosition.fromIndex(0, 2)});
        curves.put("mt", slide);
        slide = new SteppedSlider("Tap", new SendPosition[] {SendPosition.fromIndex(4, 0),
                SendPosition.fromIndex(5, 1)});
        // fxt offers only the first two of the three tap positions that mt offers.
        curves.put("fxt", slide);

        curves.put("sclo", new FormattedLabel(20.0F, 9300.0F, 200.0F, " Hz", 0, "Lowcut", 0.0F));
        curves.put("schi", new FormattedLabel(49.0F, 20000.0F, 200.0F, " Hz", 0, "Highcut", 0.0F));
        slide = new SteppedSlider("Type", new NamedOption[] {new NamedOption("Clean", 0, "clean"),
                new NamedOption("VCA", 1, "vca"),
                new NamedOption("FET", 2, "fet"),
                new NamedOption("Opto", 3, "opto")});
        curves.put("ct", slide);
        curves.put("mbg", new TextLabel(0.0F, 24.0F, 0.1F, " dB", 1, "Gain", 0.0F));
        // Three multiband frequency entries, keyed mbf-0 to mbf-2, each with its own range,
        // between 40 and 16000 Hz overall.
        curves.put("mbf-0", new FormattedLabel(40.0F, 250.0F, 200.0F, " Hz", 0, "Freq", 0.5F));
        curves.put("mbf-1", new FormattedLabel(100.0F, 6000.0F, 200.0F, " Hz", 0, "Freq", 0.5F));
        curves.put("mbf-2", new FormattedLabel(1000.0F, 16000.0F, 200.0F, " Hz", 0, "Freq", 0.5F));

        return monitorRouting;
    }

    @Override
    public final EffectRack<?> createEffects() {
        Registry registry = scheduler;
        PrefFactory factory = dataSource;
        EffectRack<EffectSet> fxRack = new ModFxModule();
        fxRack.initEffects(10);
        // The modules array is sized from effects.size() after initEffects, not from the literal
        // 10, so the loop matches however many effects initEffects created.
        fxRack.modules = new EffectSet[fxRack.effects.size()];
        String base;
        for (int index = 0; index < fxRack.modules.length; index++) {
            EffectSet connectionGroup = new EffectSet(fxRack, index);
            base = "f." + index + ".fxdata";
            registry.put(connectionGroup.params4 = new EffectSet.ParamMap(registry, base, new DevsonObject()));
            DmixDevice device = (DmixDevice) model;
            // Send and return channels are found by adding the slot index to each bus offset. For
            // example, with an fxSendBus offset of 16, slot 2 uses channels[18].
            ProcessorModule fxSend = channels[device.fxSendBus.offset + index];
            ProcessorModule fxReturn = channels[device.fxReturnBus.offset + index];
            connectionGroup.params = new ChannelSend[] {fxSend.outputBus, fxSend.returnBus};
            connectionGroup.defaults = new ChannelSend[] {fxReturn.inputBus, fxReturn.sendBus};
            base = "f." + index + ".fxtype";
            Slot<Integer> typeSlot = factory.scopedIntPref(base, 0, null);
            registry.put(typeSlot);
            connectionGroup.modSource = typeSlot;
            // The listener is attached before the initial effect is chosen, and modSource is set
            // first because getEffect reads its current value.
            typeSlot.addListener(connectionGroup);
            Effect effect = connectionGroup.getEffect(connectionGroup.modSource.get());
            // A type value that getEffect cannot map yields null, and a NoEffect stands in so the
            // rack always gets a non-null effect.
            effect = effect != null ? effect : new NoEffect(connectionGroup);
            // The effect is reset before it is installed in the rack.
            effect.reset();
            connectionGroup.rack.setEffect(effect, connectionGroup.size);
            fxRack.modules[index] = connectionGroup;
        }
        return fxRack;
    }

    @Override
    public final List<Group> createChannelGroups() {
        ArrayList<Group> localGroups = new ArrayList<>();
        // All 32 preamps go into this single group, in index order.
        Group localGroup = ObjectFactory.addEntry(0, localGroups);
        // This creates 32 preamps keyed "h.0" to "h.31". Each has a gain pref using routing.gainCurve, a
        // phantom flag defaulting to false, and is registered with scheduler.
        for (int index = 0; index < 32; index++) {
            Slot<Float> gain = dataSource.scopedFloatPref("h." + index + ".gain", 0.0F, routing.gainCurve);
            scheduler.put(gain);
            Slot<Boolean> phantom = dataSource.booleanPref("h." + index + ".phantom", false);
            scheduler.put(phantom);

            localGroup.items.add(new PreampControl(gain, phantom));
        }
        return localGroups;
    }

    @Override
    public final MixerModel createModel() {
        return new DmixDevice();
    }

    @Override
    public final ControlSink createProcessor() {
        return new ParamCodec(this);
    }

    @Override
    public final MuteGroupBase[] createMuteGroups(MixerSessionSettings settings) {
        // One mask preference is shared by all eight groups, and each group reads and writes only
        // its own bit through BitFlagProperty.
        Slot maskProperty = dataSource.resourcePref(0, "mgmask");
        scheduler.put(maskProperty);
        MuteGroupBase[] muteGroups = new MuteGroupBase[8];
        for (int index = 0; index < 6; index++) {
            Slot<String> label = dataSource.stringPref("mgName." + index, "", ControlSection.NAME_VALIDATOR);
            scheduler.put(label);
            // The regular groups 0 to 5 use mask 1 << index, so group 3 uses mask 8. Each gets a
            // name preference "mgName.<index>" that defaults to an empty string.
            muteGroups[index] = new MuteGroupBase(new BitFlagProperty(1 << index, maskProperty), label, index);
        }
        // The Mute FX and Mute All labels are fixed StringValues, not preferences, so they are not
        // registered with scheduler.
        StringValue muteFxLabel = new StringValue("Mute FX", new Validator[] {ControlSection.NAME_VALIDATOR});
        // Mute FX and Mute All use fixed masks well above the six low bits of the regular groups.
        // They are the only groups that set enabled to true here.
        MuteGroupBase muteFxGroup = new MuteGroupBase(new BitFlagProperty(8388608, maskProperty), muteFxLabel, 6);
        muteFxGroup.enabled = true;
        muteGroups[6] = muteFxGroup;
        StringValue muteAllLabel = new StringValue("Mute All", new Validator[] {ControlSection.NAME_VALIDATOR});
        MuteGroupBase muteAllGroup = new MuteGroupBase(new BitFlagProperty(16777216, maskProperty), muteAllLabel, 7);
        muteAllGroup.enabled = true;
        muteGroups[7] = muteAllGroup;

        return muteGroups;
    }

    @Override
    public final RoutedSlider createRta() {
        return new ChannelStrip(this);
    }

    @Override
    public final MixerProcessor createRemote() {
        // No remote processor is provided for this device; callers receive null.
        return null;
    }

    @Override
    public final MenuItemList createSends() {
        // No sends menu is provided; callers receive null.
        return null;
    }

    @Override
    public final void release() {
        // The base class is released before the connection listener is removed from the state machine it listens to.
        super.release();
        ConnectionListener connOb = connectionListener;
        // The listener detaches itself from the event bus it stores, which is the one it was
        // registered on in configure.
        connOb.eventBus.removeListener(connOb);
    }

    public MixerSessionDevice(Binding info) {
        // All shared session state, including connection, dataSource, scheduler, channels and
        // model, comes from MixerBase.
        super(info);
    }
}
