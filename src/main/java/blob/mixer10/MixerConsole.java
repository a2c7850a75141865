/*
 * Builds the parts of a mixer session for one console by overriding the factory hooks of
 * MixerBase: model, meters, strips, effects, mute groups, channel groups, parameter curves and
 * copy monitor. When the engine handler is a RelayClient, onLoad registers message listeners and
 * handlers on its router. It then creates the shared SceneCommands session, which later hooks pass
 * to presets, settings, effect devices, the RTA and scenes. configure registers presets and,
 * unless the session storage is valid, builds the routing-source provider, settings and monitor
 * group, and wires send, mute and DSP listeners. createAdapter is the only non-final method, so a
 * subclass can change only the block-size provider used by three onLoad listeners.
 */
package blob.mixer10;

import blob.mixer4.AmmGroup;
import blob.net.Binding;
import blob.mixer20.Bus;
import blob.eqsetup.IntegerSyncListener;
import blob.shared.BindingCallback;
import blob.channel11.Return;
import blob.channelactions.RackValueSource;
import blob.cq.SceneCommands;
import blob.cq.SendSyncProcessor;
import blob.ju.MixerConnection;
import blob.mixsession.SettingKeys;
import blob.mixsession.MixerBase;
import blob.control.ControlSink;
import blob.levels.IntegerRange;
import blob.levels.LinearParam;
import blob.param.curve.ParamCurveSet;
import blob.net2.BridgeFinderFactory;
import blob.net2.GldFinderFactory;
import blob.net2.TempFileManager;
import blob.dsp.control.BusSendControl;
import blob.dsp.control.ChannelControl;
import blob.dsp.control.MainBusControl;
import blob.dsp.control.MediaStatusMonitor;
import blob.dsp.control.MediaStatusProvider;
import blob.binding.EffectRack;
import blob.factory4.BlockSizeProvider;
import blob.factory4.ChannelNameFactory;
import blob.factory4.EffectFactory;
import blob.factory4.ModuleFactory;
import blob.factory4.ProcessorFactory;
import blob.factory4.SourceValueFactory;
import blob.effects11.FxDeviceFactory;
import blob.effects11.MultiFxDevice;
import blob.fxpanel.ObjectFactory;
import blob.mutegroup.MuteGroupBase;
import blob.widgets3.ItemGroup;
import blob.launcher.ComponentFactory;
import blob.channel5.ChannelPageBuilder;
import blob.channel5.ChannelStateListener;
import blob.channel5.DspStateListener;
import blob.menu2.MenuItemList;
import blob.router.MessageRouter;
import blob.router.MessageRouter.HandlerEntry;
import blob.mixer6.MixerColor;
import blob.mixer6.MixerModel;
import blob.model.DataModelLeaf;
import blob.module.ProcessorModule;
import blob.copy.CopyProvider;
import blob.netheader.NetHeaderBase;
import blob.phone.PhoneMenu;
import blob.pref.PrefFactory;
import blob.presets6.FxPresets;
import blob.presets6.QuickChannelPresets;
import blob.discovery.ProbeFactory;
import blob.processor2.MixerProcessor;
import blob.relay.RelayClient;
import blob.x32.RequestFactory;
import blob.responders.ResponderFactory;
import blob.routing11.ExtendedConfig;
import blob.routing11.RoutedChannel;
import blob.slider.routing.RoutedSlider;
import blob.routingsource.RoutingSourceModule;
import blob.presets7.PresetManager;
import blob.presets7.SceneFactory;
import blob.channelcopy.ChannelSelection;
import blob.send.ChannelSend;
import blob.console.session.SessionHost;
import blob.settings.CaptureFactory;
import blob.settings.SettingsFactory;
import blob.mixersettings.MixerSettings;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.binding7.Slot;
import blob.patching.DspParamBinder;
import blob.patching.RoutingSourceProvider;
import blob.slider.callback.StateProvider;
import blob.singleton.SingletonRegistry;
import blob.strips4.StripProvider;
import blob.suppliers.ByteKeyedSupplier;
import blob.suppliers.ExtendedIndexedSupplier;
import blob.suppliers.IndexedSupplier;
import blob.transport2.TransportSource;
import blob.values.Group;
import blob.values.ValueHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.meter.DefaultMeteringSettings;
import org.dranevik.mixingstation.core.data.console.meter.MeteringSettings;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

/**
 * The session-dependent hooks read this.session, which only onLoad creates, so configure,
 * createEffects, createMuteGroups, createRta and createSends need onLoad to have run first.
 */
public class MixerConsole extends MixerBase<MixerModel> {

    /**
     * Each onLoad call replaces this with a new instance and registers that instance in dataStore.
     */
    public SceneCommands session;
    /**
     * Assigned as a side effect of createMeters and handed to its request factory, so it is null
     * before that call.
     */
    public MediaStatusMonitor controller;
    /**
     * Set only by configure, and only when the session storage is not valid; createBridge returns
     * it as is, so it may be null.
     */
    public RoutingSourceProvider mixerBinder;

    /**
     * Always reports zero channels, whatever the model holds.
     */
    @Override
    public final int getChannelCount() {
        return 0;
    }

    @Override
    public final ValueHolder createPortRoute(int i, ProcessorModule moduleChannel) {
        RoutedChannel routed = new RoutedChannel(i, this, moduleChannel);
        // Either condition leaves the routed channel with no source.
        if (moduleChannel.supportsSidechain() || moduleChannel.channelState.target.mode == 1) {
            routed.source = null;
        }
        DataModelLeaf dataModelLeaf = moduleChannel.settingsState;
        // Without settings state, the fallback keeps whatever the RoutedChannel constructor set.
        if (dataModelLeaf != null) {
            routed.fallback = dataModelLeaf.getSlot(Return.retTrimKey);
        }
        return routed;
    }

    @Override
    public final RoutingSourceProvider createBridge() {
        return mixerBinder;
    }

    /**
     * Ignores both arguments and only turns on the layout flag.
     */
    @Override
    public final void setupTempFiles(TempFileManager tempFileManager, MixerSessionSettings s) {
        layout.enabled = true;
    }

    @Override
    public final void onLoad(MixerSessionSettings s) {
        // Created once per load and shared by the rack, source-value and channel-name listeners
        // below, so a subclass's provider reaches all three.
        BlockSizeProvider provider = createAdapter();
        StateProvider stateProvider = engine.handler;
        // Routes are added only for a RelayClient handler; any other handler skips straight to
        // session creation.
        if (stateProvider instanceof RelayClient) {
            MessageRouter router = ((RelayClient) stateProvider).codec;

            // Each listener takes an int, two byte values and a factory; several factory types
            // recur with different constructor arguments, so entries differ by their keys and
            // argument.
            router.addListener(117, (byte) 31, (byte) 21, new ResponderFactory(3));
            router.addListener(115, (byte) 40, (byte) 19, new ProbeFactory(4));
            router.addListener(114, (byte) 4, (byte) 44, new GldFinderFactory(2));
            router.addListener(1, (byte) 35, (byte) 10, new CaptureFactory(3));
            router.addListener(0, (byte) 35, (byte) 12, new CaptureFactory(3));
            router.addListener(2, (byte) 35, (byte) 13, new IndexedSupplier(3));
            router.addListener(10, (byte) 2, (byte) 27, new CaptureFactory(4));
            router.addListener(11, (byte) 2, (byte) 19, new ExtendedIndexedSupplier(2));
            router.addListener(8, (byte) 2, (byte) 6, new BridgeFinderFactory(2));
            router.addListener(22, (byte) 2, (byte) 5, new BridgeFinderFactory(2));
            router.addListener(13, (byte) 2, (byte) 18, new ExtendedIndexedSupplier(1));
            router.addListener(12, (byte) 2, (byte) 31, new IndexedSupplier(2));
            router.addListener(18, (byte) 4, (byte) 41, new RackValueSource(2, provider));
            router.addListener(20, (byte) 4, (byte) 43, new SourceValueFactory(0, provider));
            router.addListener(19, (byte) 4, (byte) 39, new ChannelNameFactory(0, provider));
            router.addListener(15, (byte) 4, (byte) 32, new ProbeFactory(6));
            router.addListener(107, (byte) 18, (byte) 16, new ProcessorFactory(2));
            router.addListener(108, (byte) 18, (byte) 17, new EffectFactory(2));
            router.addListener(103, (byte) 18, (byte) 18, new ModuleFactory(2));
            router.addListener(102, (byte) 18, (byte) 19, new GldFinderFactory(1));
            router.addListener(113, (byte) 18, (byte) 23, new ProcessorFactory(0));
            router.addListener(110, (byte) 18, (byte) 24, new EffectFactory(0));
            router.addListener(109, (byte) 18, (byte) 22, new ModuleFactory(0));
            router.addListener(121, (byte) 18, (byte) 36, new SettingsFactory(1));
            router.addListener(106, (byte) 21, (byte) 32, new RequestFactory(1));
            router.addListener(104, (byte) 21, (byte) 33, new blob.digico.RequestFactory(3));
            router.addListener(105, (byte) 21, (byte) 34, new IndexedSupplier(1));
            router.addListener(111, (byte) 22, (byte) 30, new CaptureFactory(2));
            router.addListener(112, (byte) 22, (byte) 31, new BridgeFinderFactory(1));
            router.addListener(1000, (byte) 18, (byte) 28, new ResponderFactory(4));
            router.addListener(1001, (byte) 34, (byte) 12, new ResponderFactory(4));
            router.addListener(3, (byte) 0, (byte) 8, new ProbeFactory(5));
            router.addListener(17, (byte) 0, (byte) 7, new ProcessorFactory(1));
            router.addListener(21, (byte) 4, (byte) 26, new ExtendedIndexedSupplier(1));
            router.addListener(118, (byte) 27, (byte) 20, new EffectFactory(1));
            router.addListener(119, (byte) 27, (byte) 37, new ModuleFactory(1));
            router.addListener(120, (byte) 27, (byte) 23, new EffectFactory(1));

            // Handlers use two HandlerEntry forms, with and without a byte value; the
            // ByteKeyedSupplier entry receives the router itself.
            router.register(new HandlerEntry(18, (byte) 3, new blob.adapter2.EqBandAdapter(1)));
            router.register(new HandlerEntry(19, (byte) 4, new blob.effects16.EffectTypeAdapter(2)));
            router.register(new HandlerEntry(22, (byte) 17, new blob.effects16.EffectModelAdapter(2)));
            router.register(new HandlerEntry(23, (byte) 18, new blob.items.ThemeSupport(21)));
            router.register(new HandlerEntry(4, (byte) 7, new ByteKeyedSupplier(router, 1)));
            router.register(new HandlerEntry(3, (byte) 11, new blob.layer.Log2(22)));
            router.register(new HandlerEntry(7, (byte) 20, new blob.routing.ModuleFactory(16)));
            router.register(new HandlerEntry(16, (byte) 21, new blob.fxpanel.EffectDispatcher(27)));
            router.register(new HandlerEntry(8, new blob.handlers.ParamFactory(24)));
            router.register(new HandlerEntry(10, new blob.mixer.ModuleFactory(27)));
            router.register(new HandlerEntry(11, new ComponentFactory(3)));
            router.register(new HandlerEntry(9, new blob.adapter2.EqBandAdapter(2)));
            router.register(new HandlerEntry(12, new blob.effects16.EffectModelAdapter(3)));
        }

        // Created after the routing setup so configure and the later hooks find it; a second
        // onLoad replaces the field and registers a new instance.
        SceneCommands session = new SceneCommands(0);
        this.session = session;
        dataStore.register(session);
    }

    @Override
    public final void configure(MixerSessionSettings s) {
        // Both preset sets are built and registered before the storage check, so they exist even
        // when the rest of setup is skipped.
        SceneCommands session = this.session;
        FxPresets fxPresets = new FxPresets(this, session, null);
        SingletonRegistry store = this.dataStore;
        store.register(fxPresets);

        // session2 is the same object as session, because both read the field.
        SceneCommands session2 = this.session;
        PresetManager presetManager = new QuickChannelPresets(this, session2);
        presetManager.attachToConsole(this, session2);
        store.register(presetManager);

        // With valid storage, configure stops here: mixerBinder stays unset, and none of the
        // settings, monitor group or listener wiring below happens.
        if (s.storage.valid) {
            return;
        }
        this.mixerBinder = new RoutingSourceProvider(this, this.session);
        MixerSettings mixerSettings = new MixerSettings(this, session2);
        // The settings node is hidden before it is added under its key.
        mixerSettings.getNode().setHidden();
        this.document.addNamed(mixerSettings, MixerSettings.BL_KEY);
        new DspParamBinder(this, this.session);
        AmmGroup ammGroup = new AmmGroup(this, this.session);
        blob.tree.TreeNode ammNode = ammGroup.getNode();
        // The node gets its category and is hidden before the group is added to the document.
        ammNode.category = 23;
        ammNode.setHidden();
        this.document.addNamed(ammGroup, SettingKeys.monitorKey);
        // Each module in the mix-bus range must have a busCfg child that is an
        // IntegerSyncListener, or the cast throws; that listener is tied to a send tap on every
        // input channel of its source mixer.
        for (ProcessorModule module : (List<ProcessorModule>) channelsInRange(((PhoneMenu) this.model).mixBus, this.channels)) {
            IntegerSyncListener intSyncListener = (IntegerSyncListener) module.root.findChildContainer("busCfg");
            MixerBase mixer = intSyncListener.source;
            List<ProcessorModule> channels = mixer.getChannelsOf(mixer.model.inputBus);
            for (ProcessorModule channel : channels) {
                for (blob.mixer15.SendTrack trackChain : channel.main.sends) {
                    // Per channel, only the first send whose index matches the listener's target
                    // channel is tapped; the break keeps a later duplicate index from adding the
                    // listener twice.
                    if (trackChain.index == intSyncListener.target.channelState.index) {
                        trackChain.tap.addListener(intSyncListener);
                        break;
                    }
                }
            }
            // The parameter callback is added only when the source mixer reports the default
            // engine.
            if (mixer.isDefaultEngine()) {
                intSyncListener.param.addListener(new BindingCallback(5, intSyncListener));
            }
        }
        // Mute wiring is skipped when there are no mute groups; one listener instance is shared by
        // every module.
        if (this.muteGroups.length > 0) {
            ChannelStateListener stateListener = new ChannelStateListener(this);
            for (ProcessorModule module : this.channels) {
                // Modules without modulation get no listener, because the mute and DCA filters
                // live on it; for the rest, changes to on, the mute filter or the DCA filter all
                // reach the same listener.
                if (module.modulation != null) {
                    module.main.on.addListener(stateListener);
                    module.modulation.muteFilter.addListener(stateListener);
                    module.modulation.dcaFilter.addListener(stateListener);
                }
            }
        }
        // These casts need the model to be a PhoneMenu, which createModel returns.
        Bus inputBus = ((PhoneMenu) this.model).inputBus;
        new DspStateListener(this, inputBus, 269, 0);
        Bus fxBus = ((PhoneMenu) this.model).fxSendBus;
        new DspStateListener(this, fxBus, 270, 4);
    }

    /**
     * The only overridable hook; onLoad calls it once per load, and ExtendedMixerConsole overrides
     * it.
     */
    public BlockSizeProvider createAdapter() {
        return new BlockSizeProvider();
    }

    @Override
    public final TransportSource[] createMeters() {
        // Stores the monitor in controller as a side effect, so each call replaces the field.
        MediaStatusMonitor status = controller = new MediaStatusMonitor(this);
        MediaStatusProvider provider = new MediaStatusProvider(status);
        MainBusControl meter = new MainBusControl(provider, this);
        // The bus-send control wraps the main-bus meter, and both read status through the same
        // provider.
        BusSendControl busSend = new BusSendControl(meter, provider, this);
        // Rereads the field just set, so the request factory wraps the same monitor as the
        // provider.
        MediaStatusMonitor controller = this.controller;
        blob.requests.RequestFactory factory = new blob.requests.RequestFactory(controller);
        ChannelControl channel = new ChannelControl(factory, this);
        // The array order is main bus, bus send, channel.
        TransportSource[] sources = {meter, busSend, channel};
        return sources;
    }

    @Override
    public final StripProvider createStripFactory(MixerConnection connection) {
        return new ChannelPageBuilder(this, connection);
    }

    /**
     * Fills the SessionHost curve map with ranges, linear params, stepped sliders and an item
     * group, each under a short key; a put with an equal key would replace the earlier entry, but
     * every key here is different.
     */
    @Override
    public final ParamCurveSet createMonitorRouting() {
        ParamCurveSet set = new SessionHost(this);
        IntegerRange qParam = new IntegerRange(4.3f, 20.0f, 20521, 60359, 0.1f, "", 1, "Q", 0.5f);
        HashMap map = set.curveMap;
        map.put("fbaQ", qParam);
        map.put("fbaRecovery", new IntegerRange(0.0f, 100.0f, 46342, 35747, 1.0f, "", 1, "Recovery", 0.5f));
        map.put("fbaGain", new LinearParam(-18.0f, 0.0f, 0.1f, 1, "Gain"));
        Option[] options  = new Option[]{new Option("Fixed", 0, 2), new Option("Live", 1, 3)};
        map.put("fbaM", new SteppedSlider("Mode", options));
        map.put("fbaAg", new LinearParam(-6.0f, 15.0f, 0.5f, 0.4f, 1, "Gain"));
        map.put("fbaAq", new IntegerRange(0.5f, 1.5f, 32331, 33205, 0.1f, "", 1, "Q", 0.5f));
        map.put("pGain", new LinearParam(-95.0f, 0.0f, 0.1f, 1, "Gain"));
        // The color list comes from the model's strips for argument 4 and backs the Color item
        // group.
        MixerColor[] item = model.getStripsFor(4);
        map.put("c2", new ItemGroup("Color", item));
        Option[] sourceOptions  = new Option[]{new Option("Post EQ", 0, 0), new Option("Post Comp", 1, 1)};
        map.put("btp", new SteppedSlider("Output Source", sourceOptions));
        return set;
    }

    /**
     * Builds one MultiFxDevice per FX return, and creates every device before any default sends
     * are set.
     */
    @Override
    public final EffectRack<?> createEffects() {
        SceneCommands session = this.session;
        FxDeviceFactory creator = new FxDeviceFactory();
        creator.params = EffectRack.createParams(0);
        // A count of zero gives an empty module array and skips both loops.
        int i = model.fxReturnBus.count;
        creator.initEffects(i);
        creator.modules = new MultiFxDevice[i];
        for (int j = 0; j < i; j++) {
            creator.modules[j] = new MultiFxDevice(creator, j, this, session);
        }
        for (int j = 0; j < i; j++) {
            // Device j pairs with channel offset + j: for offset 40 and count 4, devices 0 to 3
            // take channels 40 to 43. This needs offset + count to stay within channels and each
            // device's defaults to hold at least two entries.
            ProcessorModule channel = channels[model.fxReturnBus.offset + j];
            ChannelSend[] sends = creator.modules[j].defaults;
            sends[0] = channel.inputBus;
            sends[1] = channel.sendBus;
        }
        return creator;
    }

    /**
     * Fills the single group that ObjectFactory.addEntry returns for the list with sixteen
     * ExtendedConfig entries.
     */
    @Override
    public final List<Group> createChannelGroups() {
        ArrayList<Group> groups = new ArrayList<>();
        Group group = ObjectFactory.addEntry(1, groups);

        for (int i = 0; i < 16; i++) {
            PrefFactory prefFactory = prefs;
            // Pref keys come from formatTriple with the loop index in the middle, so each entry i
            // gets its own float and boolean keys.
            Slot<Float> floatSlot = prefFactory.defaultFloatPref(NetHeaderBase.formatTriple(2572, i, 1), this.routing.gainCurve);
            // Every slot goes into the scheduler registry as soon as it is made.
            scheduler.put(floatSlot);

            prefFactory = prefs;
            Slot<Boolean> boolSlot = prefFactory.booleanPref(NetHeaderBase.formatTriple(2573, i, 1), false);
            scheduler.put(boolSlot);

            Slot<Boolean> extraSlot = null;
            // Only indices 14 and 15 get the extra boolean pref and the rest pass null, so 34
            // slots are registered in all: 16 float, 16 boolean and 2 extra.
            if (i >= 14) {
                prefFactory = prefs;
                extraSlot = prefFactory.booleanPref(NetHeaderBase.formatTriple(2585, i, 1), false);
                scheduler.put(extraSlot);
            }
            group.items.add(new ExtendedConfig(floatSlot, boolSlot, extraSlot));
        }
        return groups;
    }

    @Override
    public final MixerModel createModel() {
        return new PhoneMenu(this.context);
    }

    @Override
    public final ControlSink createProcessor() {
        return new SendSyncProcessor(this);
    }

    /**
     * Starts from DefaultMeteringSettings over the model and adds two tap groups.
     */
    @Override
    public final MeteringSettings createMeterSettings() {
        DefaultMeteringSettings settings = new DefaultMeteringSettings(this.model);
        settings.registerTapGroup(MeteringSettings.TapGroup.create(2, 1));
        settings.registerTapGroup(MeteringSettings.TapGroup.create(3, 0));
        return settings;
    }

    @Override
    public final MuteGroupBase[] createMuteGroups(MixerSessionSettings s) {
        // Without the dcaGrp setting, which defaults to false, no groups are made, and an empty
        // array is returned rather than null.
        if (!context.settings.getBoolean("dcaGrp", false)) {
            return new MuteGroupBase[0];
        }

        // Enabling the setting always gives exactly four groups; each index goes to both key
        // builders and to the group itself.
        MuteGroupBase[] muteGroups = new MuteGroupBase[4];
        for (int i = 0; i < 4; i++) {
            PrefFactory prefFactory = prefs;
            // The mute key reads this.session, so onLoad must have run. Each of the four groups gets
            // its own mute and name pref.
            Slot<Boolean> muteSlot = prefFactory.booleanPref(this.session.getChannelLabel(i), false);
            scheduler.put(muteSlot);

            prefFactory = prefs;
            Slot<String> nameSlot = prefFactory.stringPref(blob.fxpanel.EffectDispatcher.channelLabel(i), "", blob.sections.DSnakeSection.dSnakeDefaults);
            scheduler.put(nameSlot);
            muteGroups[i] = new MuteGroupBase(muteSlot, nameSlot, i);
        }
        return muteGroups;
    }

    @Override
    public final RoutedSlider createRta() {
        return new RoutingSourceModule(this, this.session);
    }

    @Override
    public final MixerProcessor createRemote() {
        // Returns null on every call.
        return null;
    }

    @Override
    public final MenuItemList createSends() {
        return new SceneFactory<>(this, this.session, 100).createScene();
    }

    @Override
    public final CopyProvider createMonitor() {
        ChannelSelection channelMonitor = new ChannelSelection(this);
        // The selection is returned with its locked flag already set.
        channelMonitor.lockedFlag = true;
        return channelMonitor;
    }

    public MixerConsole(Binding context) {
        super(context);
    }
}
