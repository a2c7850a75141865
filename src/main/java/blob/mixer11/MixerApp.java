/*
 * Sets up one mixer session on top of MixerBase. createModel fixes the bus layout, and onLoad
 * creates the session data, registers message listeners and handlers when the engine handler is a
 * RelayClient, and creates the SceneCommands state. configure then adds the dynamics section and
 * preset managers, and, inside the storage branch, builds the PAFL settings, signal generator,
 * routing module, AMM group and parameter binding. configure, createMuteGroups, createEffects,
 * createSends and toggleFlag-driven strips read the state field or the LayoutStrip model, so
 * onLoad and createModel need to have run before them.
 */
package blob.mixer11;

import blob.effects.quad.ParamBinder;
import blob.binding.EffectRack;
import blob.chains2.ProcessorChain;
import blob.channelcopy.ChannelSelection;
import blob.sections.DSnakeSection;
import blob.sections.MixModeChannelStrip;
import blob.choices.Choices;
import blob.handlers.DataFactory;
import blob.compressor.CompressorProcessorFactory;
import blob.ju.MixerConnection;
import blob.control.ControlSink;
import blob.param.curve.ParamCurveSet;
import blob.param.curve.RatioCurve;
import blob.discovery.ProbeFactory;
import blob.dispatch2.ElementFactory;
import blob.dispatch2.Registry;
import blob.dynamics17.DynamicsSection;
import blob.effects16.EffectModelAdapter;
import blob.effects16.EffectTypeAdapter;
import blob.adapter2.EqBandAdapter;
import blob.factory4.EffectFactory;
import blob.factory4.ProcessorFactory;
import blob.metering.KeyFormat;
import blob.driver2.FrameWriter;
import blob.fxpanel.EffectDispatcher;
import blob.fxpanel.ObjectFactory;
import blob.control.ViewFactory;
import blob.viewfactory.ViewSizer;
import blob.zr.ChannelInfo;
import blob.items.ThemeSupport;
import blob.layer.Log2;
import blob.layout.LayoutStrip;
import blob.levels.LinearParam;
import blob.levels.IntegerRange;
import blob.menu2.MenuItemList;
import blob.router.MessageRouter;
import blob.mixer20.Bus;
import blob.mixer4.AmmGroup;
import blob.mixer6.MixerModel;
import blob.mixsession.MixerBase;
import blob.mixsession.SettingKeys;
import blob.module.ProcessorModule;
import blob.sourcemux.MultiplexerModule;
import blob.sourcemux.SignalSourceMultiplexer;
import blob.mutegroup.MuteGroupBase;
import blob.net.Binding;
import blob.net2.BridgeFinderFactory;
import blob.net2.GldFinderFactory;
import blob.d5.Holder;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param2.FloatParam;
import blob.effects.router.RouteBuilder;
import blob.effects.router.SourceSelector;
import blob.pref.PrefFactory;
import blob.presets7.PresetManager;
import blob.presets7.FxPresetManager;
import blob.presets7.PresetSlots;
import blob.processor2.MixerProcessor;
import blob.singleton.SingletonRegistry;
import blob.relay.RelayClient;
import blob.responders.ResponderFactory;
import blob.values.Group;
import blob.values.ValueHolder;
import blob.routing.ModuleFactory;
import blob.routing13.RoutingPropagator;
import blob.param4.ScaledParameter;
import blob.cq.SceneCommands;
import blob.copy.CopyProvider;
import blob.send.ChannelSend;
import blob.console.session.SessionHost;
import blob.layout7.BaseFactory;
import blob.settings.CaptureFactory;
import blob.settings.SettingsFactory;
import blob.show2.ShowConfig;
import blob.slider.routing.RoutedSlider;
import blob.strips4.StripProvider;
import blob.suppliers.ByteKeyedSupplier;
import blob.suppliers.ExtendedIndexedSupplier;
import blob.suppliers.IndexedSupplier;
import blob.surface.SignalGenerator;
import blob.surface.PaflSettings;
import blob.surface.PaflStrip;
import blob.sources2.GainSection;
import blob.driver2.TextLayoutBuilder;
import blob.slider.callback.StateProvider;
import blob.tree.TreeNode;
import blob.binding7.Slot;
import blob.x32.RequestFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.meter.DefaultMeteringSettings;
import org.dranevik.mixingstation.core.data.console.meter.MeteringSettings;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

/**
 * Also base implementation.
 */
public class MixerApp extends MixerBase<MixerModel> {

    /**
     * Assigned once at the end of onLoad and registered with dataStore; configure,
     * createMuteGroups, createEffects and createSends pass this same instance on, so they see null
     * if called before onLoad.
     */
    public SceneCommands state;

    /**
     * Set only in configure when the storage is writable. Until then createFxUnits returns an
     * empty array.
     */
    public SignalGenerator signalGenerator;
    /**
     * Assigned only inside configure's storage branch; createBridge hands out this reference, null
     * when that branch was skipped.
     */
    public MultiplexerModule routing7;

    /**
     * Filled in onLoad from the overridable createSessionData; the anonymous factory from
     * createProcessorFactory reads it each time it builds a TextLayoutBuilder.
     */
    public BaseFactory sessionData;

    public MixerApp(Binding binding) {
        super(binding);
    }

    @Override
    public final MultiplexerModule createBridge() {
        // Returns the field as it stands, without creating anything, so callers get null before
        // configure or when configure skipped its storage branch.
        return routing7;
    }

    @Override
    public final ValueHolder createPortRoute(int destinationPort, ProcessorModule channel) {
        // Each call builds a new SourceSelector for the given destination port and channel;
        // nothing is cached between calls.
        return new SourceSelector(destinationPort, 0, this, channel);
    }

    @Override
    public final ChannelInfo[] createFxUnits() {
        // The field is read once into a local so the null check and the returned array use the
        // same reference; the result has length 0 or 1.
        SignalGenerator generator = signalGenerator;
        if (generator == null) {
            return new ChannelInfo[]{};
        }
        return new ChannelInfo[]{generator};
    }

    @Override
    public final int getChannelCount() {
        // Fixed at 0 whatever bus counts createModel sets.
        return 0;
    }

    @Override
    public final void onLoad(MixerSessionSettings settings) {
        // Runs before the relay check, so sessionData exists whatever kind of handler the engine
        // has.
        sessionData = createSessionData();

        StateProvider provider = engine.handler;
        // Listener and handler registration happens only for a RelayClient handler; for any other
        // handler onLoad only creates sessionData and state.
        if (provider instanceof RelayClient) {
            MessageRouter router = ((RelayClient) provider).codec;

            // Each listener gets an int id, two byte keys and a factory; in this block every id
            // and every byte pair is different from the others.
            router.addListener(0, (byte) 34, (byte) 0, new CaptureFactory(3));
            router.addListener(1, (byte) 34, (byte) 2, new CaptureFactory(3));
            router.addListener(50, (byte) 34, (byte) 3, new GldFinderFactory(3));
            router.addListener(2, (byte) 34, (byte) 1, new GldFinderFactory(3));
            router.addListener(3, (byte) 38, (byte) 13, new ProbeFactory(5));
            router.addListener(53, (byte) 12, (byte) 3, new ProbeFactory(7));
            router.addListener(51, (byte) 12, (byte) 4, new ProcessorFactory(4));
            router.addListener(52, (byte) 12, (byte) 5, new EffectFactory(4));

            // The local holds 8 and serves as the first byte key for the next two listeners only.
            byte sysex = (byte) 8;
            router.addListener(8, sysex, (byte) 4, new BridgeFinderFactory(2));
            // Fully qualified because the imported ModuleFactory from blob.routing is a different
            // class, used in the handler registrations below.
            router.addListener(17, sysex, (byte) 6, new blob.factory4.ModuleFactory(3));

            router.addListener(18, (byte) 23, (byte) 23, new CaptureFactory(5));
            router.addListener(19, (byte) 23, (byte) 21, new SettingsFactory(3));
            router.addListener(20, (byte) 23, (byte) 25, new RequestFactory(2));
            // Fully qualified to keep it apart from the imported RequestFactory used in the
            // listener just above.
            router.addListener(54, (byte) 23, (byte) 26, new blob.digico.RequestFactory(4));
            router.addListener(21, (byte) 23, (byte) 9, new ExtendedIndexedSupplier(1));
            router.addListener(14, (byte) 21, (byte) 1, new IndexedSupplier(4));
            router.addListener(55, (byte) 21, (byte) 6, new IndexedSupplier(4));
            router.addListener(10, (byte) 33, (byte) 37, new CaptureFactory(6));
            router.addListener(11, (byte) 33, (byte) 26, new ExtendedIndexedSupplier(5));
            router.addListener(13, (byte) 33, (byte) 9, new BridgeFinderFactory(4));
            router.addListener(56, (byte) 15, (byte) 22, new ResponderFactory(5));
            router.addListener(114, (byte) 33, (byte) 28, new GldFinderFactory(4));
            router.addListener(115, (byte) 33, (byte) 30, new ExtendedIndexedSupplier(4));
            router.addListener(57, (byte) 29, (byte) 33, new ResponderFactory(4));

            // register adds HandlerEntry objects keyed by an int and one byte, separate from the
            // addListener table; ByteKeyedSupplier also receives the router itself.
            router.register(new MessageRouter.HandlerEntry(18, (byte) 3, new EqBandAdapter(1)));
            router.register(new MessageRouter.HandlerEntry(19, (byte) 4, new EffectTypeAdapter(2)));
            router.register(new MessageRouter.HandlerEntry(22, (byte) 17, new EffectModelAdapter(2)));
            router.register(new MessageRouter.HandlerEntry(23, (byte) 18, new ThemeSupport(21)));
            router.register(new MessageRouter.HandlerEntry(4, (byte) 7, new ByteKeyedSupplier(router, 2)));
            router.register(new MessageRouter.HandlerEntry(3, (byte) 11, new Log2(28)));
            router.register(new MessageRouter.HandlerEntry(7, (byte) 21, new ModuleFactory(16)));
            router.register(new MessageRouter.HandlerEntry(16, (byte) 22, new EffectDispatcher(27)));
        }

        // Created outside the relay branch, so state exists for every handler type; registering it
        // in dataStore lets other components fetch it from there.
        state = new SceneCommands(1);
        dataStore.register(state);
    }

    @Override
    public final void configure(MixerSessionSettings settings) {
        // The section stays in a local because the default-engine step at the end of configure
        // notifies three of its values.
        DynamicsSection section = new DynamicsSection(this);
        TreeNode node = section.getNode();
        // The node gets key "bc", category 27 and cleared flags before it is added to the
        // document.
        node.key = "bc";
        node.category = 27;
        node.clearFlags();
        document.addContainerChild(section, false);

        // One PresetSlots instance is shared by both preset managers, and both are registered in
        // dataStore.
        PresetSlots slots = new PresetSlots(this, state);
        SceneCommands actions = this.state;

        PresetManager presetManager = new PresetManager(this, actions, slots);
        SingletonRegistry registry = dataStore;
        registry.register(presetManager);
        FxPresetManager presetRecaller = new FxPresetManager(this, actions, slots);
        registry.register(presetRecaller);

        // With read-only storage, the PAFL settings, signalGenerator, routing7, the AMM group and the parameter
        // binding are all skipped, so signalGenerator and routing7 stay null.
        if (!settings.storage.valid) {
            {
                // A PaflStrip exists here only to produce the settings object, which is filed
                // under the preferences key with category 27.
                PaflSettings settings2 = new PaflStrip(this, state).createSettings();
                settings2.getNode().category = 27;
                document.addNamed(settings2, SettingKeys.preferencesKey);
            }
            signalGenerator = new SignalGenerator(this, state);
            // The casts match createModel, which returns a LayoutStrip; with context index 2 this
            // passes offsets 24 and 16.
            routing7 = new MultiplexerModule(((LayoutStrip) model).offsetB, ((LayoutStrip) model).offsetC, this);
            TreeNode routingNode = routing7.getNode();
            // The routing node is keyed "routing", hidden, flag-cleared and given category 25
            // before it joins the document.
            routingNode.key = "routing";
            routingNode.setHidden();
            routingNode.clearFlags();
            routingNode.category = 25;
            document.addContainerChild(routing7, false);
            AmmGroup ammGroup = new AmmGroup(this, state);
            TreeNode ammNode = ammGroup.getNode();
            ammNode.category = 23;
            ammNode.setHidden();
            document.addNamed(ammGroup, SettingKeys.monitorKey);

            if (isDefaultEngine()) {
                // Built only for the default engine, and its reference is not kept here.
                new RoutingPropagator(routing7, this);
            }

            ParamBinder.create(this);
        }

        // Registered in both storage cases, unlike the components in the branch above.
        registry.register(new SignalSourceMultiplexer(this));

        // Replays each strip's current mix-mode value through onValueChanged with a null second
        // argument; channels whose main is not a MixModeChannelStrip, or whose toggle is null, are
        // skipped.
        for (ProcessorModule channel : this.channels) {
            if (channel.main instanceof MixModeChannelStrip) {
                MixModeChannelStrip strip = (MixModeChannelStrip) channel.main;
                Slot<Boolean> mixModeToggle = strip.mixModeToggle;
                if (mixModeToggle != null) {
                    strip.onValueChanged(mixModeToggle.get(), null);
                }
            }
        }

        // Offline no console echoes these values, so their listeners apply the current ones here.
        if (isDefaultEngine()) {
            section.bmSource.notifyChanged(this);
            section.cmParam.notifyChanged(this);
            section.packedSource.notifyChanged(this);
        }
    }

    /**
     * Overridable hook called once from onLoad; MixerAppVariant returns a DerivedFactory instead.
     */
    public BaseFactory createSessionData() {
        return new BaseFactory();
    }

    public ElementFactory<TextLayoutBuilder> createProcessorFactory() {
        // sessionData is read when create2 runs, not when this factory is made, so builders
        // created after onLoad share the session's BaseFactory.
        return new ElementFactory() {

            @Override
            public final TextLayoutBuilder create2(blob.strips4.ChannelStrip strip) {
                return new TextLayoutBuilder(strip, sessionData);
            }
        };
    }

    /**
     * Produces two groups: group 1 with 32 routes for sources 0 to 31 built with false, and group
     * 2 with 128 routes for sources 0 to 127 built with true, 160 items in all, each tagged with
     * its group's id.
     */
    @Override
    public final List<Group> createChannelGroups() {
        ArrayList<Group> groups = new ArrayList<>();
        RouteBuilder builder = new RouteBuilder(this);

        {
            Group group = ObjectFactory.addEntry(1, groups);
            int source = 0;
            while (source < 0x20) {
                group.items.add(builder.buildRoute(source, false, group.groupId));
                source += 1;
            }
        }
        {
            Group group = ObjectFactory.addEntry(2, groups);
            int source = 0;
            while (source < 0x80) {
                group.items.add(builder.buildRoute(source, true, group.groupId));
                source += 1;
            }
        }
        return groups;
    }

    @Override
    public final MixerModel createModel() {
        // offsetB and offsetC default to 16 and 16; context index 0 gives 16 and 8, index 2 gives
        // 24 and 16, index 3 gives 32 and 20, and every other index, such as 1, keeps the
        // defaults; offsetA is 6 for all.
        LayoutStrip layout = new LayoutStrip();
        layout.offsetA = 6;
        layout.offsetB = 16;
        layout.offsetC = 16;
        if (context.index == 0) {
            layout.offsetB = 0x10;
            layout.offsetC = 8;
        }
        if (context.index == 2) {
            layout.offsetB = 24;
            layout.offsetC = 16;
        }
        if (context.index == 3) {
            layout.offsetB = 32;
            layout.offsetC = 20;
        }
        // Bus counts: 32 input, 3 stereo aux, 6 stereo FX return, 4 FX send, 12 mix, 4 matrix, 1
        // stereo main and 8 DCA; createEffects builds exactly 6 chains to match the FX returns.
        layout.inputBus.count = 32;
        layout.auxBus.count = 3;
        layout.auxBus.stereo = true;
        layout.fxReturnBus.count = 6;
        layout.fxReturnBus.stereo = true;
        layout.fxSendBus.count = 4;
        layout.mixBus.count = 12;
        layout.matrixBus.count = 4;
        layout.mainBus.count = 1;
        layout.mainBus.stereo = true;
        layout.dcaBus.count = 8;
        layout.inputBus.addRoute(layout.mixBus);
        layout.inputBus.addRoute(layout.fxSendBus);
        // Aux and FX return buses receive the same routes reference as the input bus, after its
        // two addRoute calls, rather than routes of their own.
        layout.auxBus.routes = layout.inputBus.routes;
        layout.fxReturnBus.routes = layout.inputBus.routes;
        layout.mixBus.addRoute(layout.mixBus);
        layout.mixBus.addRoute(layout.matrixBus);
        layout.mainBus.addRoute(layout.matrixBus);
        // Called last, once every count, stereo flag and route is set.
        layout.rebuildOffsets();
        return layout;
    }

    @Override
    public final MuteGroupBase[] createMuteGroups(MixerSessionSettings settings) {
        // The field is copied to actions because the loop declares its own local named state for
        // the boolean slot, which shadows the field inside the loop.
        SceneCommands actions = this.state;
        Registry registry = this.scheduler;
        PrefFactory dataSource = this.dataSource;
        // Builds exactly 8 groups; group i pairs a boolean pref keyed by the channel label for i,
        // default false, with a name pref keyed by i and "#chName/2/", default "", and both slots
        // are put into the scheduler registry.
        MuteGroupBase[] loaders = new MuteGroupBase[8];
        for (int i = 0; i < 8; i++) {
            Slot<Boolean> state = dataSource.booleanPref(actions.getChannelLabel(i), false);
            registry.put(state);
            Slot<String> name = dataSource.stringPref(DataFactory.concatWithNumber(i, "#chName/2/"), "", DSnakeSection.dSnakeDefaults);
            registry.put(name);
            loaders[i] = new MuteGroupBase(state, name, i);
        }
        return loaders;
    }

    @Override
    public final EffectRack<?> createEffects() {
        ViewSizer rack = new ViewSizer();
        Bus fxReturnBus = ((LayoutStrip) model).fxReturnBus;
        // The rack gets 96 parameters and one shared FloatParam that defaults to 100.0 in the
        // "Global" scope.
        rack.params = EffectRack.createParams(96);
        Registry registry = this.scheduler;
        String key = KeyFormat.pair(5636, 5641);
        blob.effects17.DelayPanel.TimeParam scope = new blob.effects17.DelayPanel.TimeParam("Global");
        // The new parameter is stored in rack.bound and cast back in one step, so the registry and
        // all six chains below hold the same object.
        FloatParam bound = (FloatParam) (rack.bound = new FloatParam(registry, key, 100.0f, scope, 2));
        this.scheduler.put(bound);
        rack.initEffects(6);
        rack.modules = new ProcessorChain[6];
        Bus fxSendBus = ((LayoutStrip) model).fxSendBus;
        for (int i = 0; i < 6; i++) {
            // Every chain receives index i twice, the shared bound parameter and the FX return
            // bus.
            rack.modules[i] = new ProcessorChain(rack, i, i, 37, this, this.state, rack.bound, fxReturnBus);
        }
        for (int i2 = 0; i2 < 6; i2++) {
            // Chain i takes its first two sends from the channel at fxReturnBus.offset plus i; for
            // i = 2 that is channels[offset + 2], whose input and send buses fill params[0] and
            // params[1].
            ProcessorModule ui = this.channels[fxReturnBus.offset + i2];
            ChannelSend[] fxSources = rack.modules[i2].params;

            fxSources[0] = ui.inputBus;
            fxSources[1] = ui.sendBus;
        }
        return rack;
    }

    @Override
    public final StripProvider createStripFactory(MixerConnection printer) {
        return new CompressorProcessorFactory(this, printer);
    }

    @Override
    public final ParamCurveSet createMonitorRouting() {
        // Fills the SessionHost's curve map with keyed controls; each Option gives a label and two
        // ints, and SteppedSlider wraps a titled list of them.
        ParamCurveSet channelStripRouter = new SessionHost(this);

        Option[] options;
        options = new Option[] {
            new Option("Gate", 12, 0),
            new Option("Expander", 19, 4)
        };
        SteppedSlider model = new SteppedSlider("Model", options);
        HashMap map = channelStripRouter.curveMap;
        map.put("gm", model);

        Option[] options2;
        options2 = new Option[] {
            new Option("1:2", 0, 16),
            new Option("1:3", 1, 20),
            new Option("1:4", 2, 24)
        };
        // The three ratio labels line up by position with the floats 2.0, 3.0 and 4.0.
        map.put("gExpR", new RatioCurve(options2, new float[] {
            2.0f,
            3.0f,
            4.0f
        }));

        Option[] options3;
        options3 = new Option[] {
            new Option("Const-Q", 0, 0),
            new Option("Prop-Q", 1, 1),
            new Option("Digi-GEQ", 2, 2),
            new Option("Hybrid-GEQ", 3, 3),
            new Option("FBA", 20, 4)
        };
        map.put("gMod", new SteppedSlider("Mode", options3));

        Option[] options4;
        options4 = new Option[] {
            new Option("Fixed", 0, 2),
            new Option("Live", 1, 3)
        };
        map.put("fbaM", new SteppedSlider("Mode", options4));

        Option[] options5;
        options5 = new Option[] {
            Choices.option(24, 0),
            Choices.option(25, 1),
            Choices.option(26, 2)
        };
        map.put("pLc", new SteppedSlider("Mode", options5));

        Option[] options6;
        options6 = new Option[] {
            Choices.option(0, 0),
            Choices.option(4, 2),
            Choices.option(3, 8)
        };
        map.put("pB1Type", new SteppedSlider("Type", options6));

        Option[] options7;
        options7 = new Option[] {
            Choices.option(0, 0),
            Choices.option(5, 3),
            Choices.option(2, 7)
        };
        map.put("pB4Type", new SteppedSlider("Type", options7));

        Option[] lMode;
        lMode = new Option[] {
            Choices.option(16, 0),
            Choices.option(3, 8),
            Choices.option(15, 6),
            Choices.option(2, 7)
        };
        map.put("scFt", new SteppedSlider("Type", lMode));

        ScaledParameter lHpResponse = new IntegerRange(4.3f, 20.0f, 20521, 60359, 0.1f, "", 1);
        lHpResponse.unit = "Q";
        map.put("fbaQ", lHpResponse);

        ScaledParameter lDynamics = new IntegerRange(0.0f, 100.0f, 46342, 35747, 1.0f, "", 1);
        lDynamics.unit = "Recovery";
        map.put("fbaRecovery", lDynamics);

        // Unlike the other ranges, this one runs from 100.0 down to 0.0.
        ScaledParameter lLpResponse = new IntegerRange(100.0f, 0.0f, 120, 3, 1.0f, "", 1);
        lLpResponse.unit = "Response";
        map.put("fbaResp", lLpResponse);

        map.put("fbaGain", new LinearParam(-18.0f, 0.0f, 0.1f, 1, "Gain"));
        map.put("fbaAg", new LinearParam(-6.0f, 15.0f, 0.5f, 0.4f, 1, "Gain"));

        ScaledParameter lQ = new IntegerRange(0.5f, 1.5f, 32331, 33205, 0.1f, "", 1);
        lQ.unit = "Q";
        map.put("fbaAq", lQ);

        Option[] modes;
        modes = new Option[] {
            new Option("Post Preamp", 0, 0),
            new Option("Post PEQ", 1, 1),
            new Option("Post Compressor", 2, 2),
            new Option("Post Delay/AMM", 3, 3)
        };
        map.put("bt", new SteppedSlider("Signal Tap", modes));

        return channelStripRouter;
    }

    @Override
    public final MeteringSettings createMeterSettings() {
        // Tap group 0 holds two channels, codes 0 and 1; tap point 1 is marked on the input bus,
        // and groups 2 and 3 come from TapGroup.create.
        DefaultMeteringSettings settings = new DefaultMeteringSettings(model);

        MeteringSettings.TapGroup group = new MeteringSettings.TapGroup(0);
        group.addChannel(Holder.withCode(0, "Preamp"));
        group.addChannel(Holder.withCode(1, "Pre Fader"));
        settings.registerTapGroup(group);

        settings.markTapPoint(1, ((LayoutStrip) model).inputBus);

        settings.registerTapGroup(MeteringSettings.TapGroup.create(2, 1));
        settings.registerTapGroup(MeteringSettings.TapGroup.create(3, 0));
        return settings;
    }

    @Override
    public final CopyProvider createMonitor() {
        ChannelSelection channelSelection = new ChannelSelection(this);
        // The selection is marked locked before it is handed out.
        channelSelection.lockedFlag = true;
        return channelSelection;
    }

    @Override
    public final MenuItemList createSends() {
        // Each call builds a fresh ShowConfig with the session state and 300, and returns its
        // scene.
        return new ShowConfig(this, state, 300).createScene();
    }

    @Override
    public final MixerProcessor createRemote() {
        return new blob.sources3.SourceList();
    }

    @Override
    public final RoutedSlider createRta() {
        return new GainSection(this);
    }

    @Override
    public final ControlSink createProcessor() {
        return new FrameWriter(this);
    }

    /**
     * Rebuilds the channel lists after mono flags changed and schedules the mixer's update task.
     */
    public final void notifyProcessorsChanged() {
        // Lists are rebuilt before the task is scheduled, so the task runs on the updated channel
        // lists.
        buildChannelLists();
        scheduleTask();
    }

    /**
     * Sets the strip's mix-mode toggle to the opposite of isOn and reports whether it changed;
     * with isOn true and the toggle currently true, newValue is false, the toggle is set and true
     * is returned. Unlike configure there is no type or null check, so strip.main needs to be a
     * MixModeChannelStrip with a toggle, or the cast or get throws.
     */
    public static boolean toggleFlag(ProcessorModule strip, boolean isOn) {
        MixModeChannelStrip mixModeStrip = (MixModeChannelStrip) strip.main;
        Slot<Boolean> toggle = mixModeStrip.mixModeToggle;
        boolean newValue = !isOn;
        if (toggle.get() == newValue) {
            return false;
        }
        toggle.set(newValue, null);
        return true;
    }
}
