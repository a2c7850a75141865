/*
 * Mixer session engine that supplies the factory hooks MixerBase calls to build a session: layout
 * layers, strip factory, routing tables, transport sources, mute groups, preamp controls, effects
 * and more. configure creates the connection listener. When createOutputBus yields a table,
 * configure also attaches a hidden output-routing node and hands its routes to each channel
 * section that has taps. Outside preview it then enables the main layer's first channel link and
 * registers a hidden session handler. createStripFactory fills extraChannels, which getChannelOf
 * and getChannelsOf read, so it must run before them. Subclasses vary the build by overriding
 * createSettings, createOutputBus, createRoutingTable and similar hooks.
 */
package blob.engine;

import blob.binding2.BindableSetting;
import blob.binding2.ConnectionListener;
import blob.mixer20.BaseChannel;
import blob.ju.MixerConnection;
import blob.channels3.ControlSection;
import blob.channels3.StereoPairSection;
import blob.model.DataModelLeaf;
import blob.model.DataModelNode;
import blob.routing21.Dispatcher;
import blob.routing21.Route;
import blob.an.DynamicsParams;
import blob.binding.EffectRack;
import blob.fxpanel.ObjectFactory;
import blob.binding4.BitFlagProperty;
import blob.fx4.ModulationModule;
import blob.layer3.LayerFactory;
import blob.layer3.ListLayerFactory;
import blob.effects.quad.ParamBinder;
import blob.layout.MixerLayout;
import blob.menu2.MenuItemList;
import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.mixsession.SettingKeys;
import blob.mixer6.MixerModel;
import blob.module.ProcessorModule;
import blob.mutegroup.MuteGroupBase;
import blob.net.Binding;
import blob.binding7.Slot;
import blob.channel5.SectionModel;
import blob.mixer19.ParameterBase;
import blob.param.curve.ParamCurveSet;
import blob.parser.StateParser;
import blob.dynamics2.ChannelSection;
import blob.strips4.StripProvider;
import blob.recorder.MultitrackPlayer;
import blob.recorder.UsbPlayer;
import blob.usbrec.UsbRecorder;
import blob.processor2.MixerProcessor;
import blob.patchbay.OutputRouting;
import blob.patchbay.OutputRoutingPage;
import blob.patchbay.RouteSelector;
import blob.patchbay.RoutingBase;
import blob.patchbay.RoutingTable;
import blob.slider.routing.RoutedSlider;
import blob.sourcepage.RoutingSourcePage;
import blob.mixer5.MixSettingsBuilder;
import blob.routing13.LevelSource;
import blob.routing13.SignalGroup;
import blob.control.ControlSink;
import blob.snapshot.SnapshotManager;
import blob.mixer15.SendTrack;
import blob.channel16.ChannelStripFactory;
import blob.pref.StringValue;
import blob.transport2.TransportSource;
import blob.tree.TreeNode;
import blob.items.ThemeSupport;
import blob.validate.MaxLengthValidator;
import blob.validate.Validator;
import blob.values.Group;
import blob.pref.ValueHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public class MixerEngine extends MixerBase<MixerModel> {
    /**
     * Channels kept outside the main channel array and sized by the model's extra layer; a
     * SendTrack with a negative index points into this array.
     */
    public ProcessorModule[] extraChannels;
    /**
     * Output routing built in configure; it is null before configure runs and whenever
     * createOutputBus returns null.
     */
    public RoutingTable outputBus;
    /**
     * Created in configure and removed from its event bus in release, so release relies on
     * configure having run first.
     */
    public ConnectionListener controller;

    @Override // blob.mixsession.MixerBase
    public final int getChannelCount() {
        return 31;
    }

    @Override // blob.mixsession.MixerBase
    public blob.values.ValueHolder createPortRoute(@ValueHolder.Marker int i, ProcessorModule processorModule) {
        // The port index and the module are passed unchanged to a RouteSelector bound to this
        // engine.
        return new RouteSelector(this, processorModule, i);
    }

    @Override // blob.mixsession.MixerBase
    public final RoutingTable createBridge() {
        // Returns the table built during configure rather than building a new one, so callers get
        // null before configure or when there is no output bus.
        return this.outputBus;
    }

    @Override // blob.mixsession.MixerBase
    public final ParameterBase resolveSlot(int i, ProcessorModule processorModule) {
        // With no strip, the empty parameter set is returned. Extra channels (negative index)
        // never get a pan control. A main channel gets its pan only when its link exists and is
        // enabled; otherwise pan is null.
        SendTrack resolveStrip = resolveStrip(i, processorModule);
        if (resolveStrip == null) {
            return ParameterBase.empty();
        }
        int channelIndex = resolveStrip.index;
        if (channelIndex < 0) {
            return new ParameterBase(resolveStrip, resolveStrip.level, resolveStrip.enabled, null, resolveStrip);
        }
        BindableSetting bindableSetting = this.channels[channelIndex].link;
        return new ParameterBase(resolveStrip, resolveStrip.level, resolveStrip.enabled, (bindableSetting == null || !bindableSetting.enabled.get().booleanValue()) ? null : resolveStrip.pan, resolveStrip);
    }

    @Override // blob.mixsession.MixerBase
    public final ProcessorModule getChannelOf(SendTrack sendTrack) {
        int i = sendTrack.index;
        // Negative indices map into extraChannels counting from -1: -1 gives element 0 and -3
        // gives element 2. Zero and positive indices index channels directly.
        return i < 0 ? this.extraChannels[((i * -1) - 1)] : this.channels[i];
    }

    @Override // blob.mixsession.MixerBase
    public final void configure(MixerSessionSettings mixerSessionSettings) {
        // The listener is created before anything else, so it exists even when configure returns
        // early in preview.
        this.controller = new ConnectionListener(this, this.connection.stateMachine);
        RoutingTable routingTable = createOutputBus();
        this.outputBus = routingTable;
        if (routingTable != null) {
            TreeNode node = routingTable.node();
            // The routing node is keyed, hidden, disabled and made invisible before being added,
            // so it is attached to the document in that state.
            node.key = "routing";
            node.setHidden();
            node.setEnabled(false);
            node.setVisible(false);
            this.document.addContainerChild(this.outputBus, false);
        }
        for (ProcessorModule processorModule : this.channels) {
            ChannelSection channelSection = processorModule.settings;
            // The cast assumes any section with taps is a ControlSection. All tapped sections
            // share the same routes list of the output bus.
            if (channelSection.taps.length > 0 && this.outputBus != null) {
                ((ControlSection) channelSection).tapSources = this.outputBus.routes;
            }
        }
        // In preview (storage.valid), the main layer's first channel link is left as is, and no session
        // handler or command handler is created.
        if (mixerSessionSettings.storage.valid) {
            return;
        }
        // The model is cast to MixerLayout, so createModel must return one. The main layer's
        // offset selects its first channel, and that channel's link must be non-null.
        this.channels[((MixerLayout) this.model).mainLayer.offset].link.enabled.set(Boolean.TRUE, null);
        // The handler comes from the overridable factory, so subclasses choose its flag. It is
        // hidden and then stored under the preferences key.
        MixSettingsBuilder createSessionHandler = createSessionHandler();
        createSessionHandler.node().setHidden();
        this.document.addNamed(createSessionHandler, SettingKeys.preferencesKey);
        // The binder instance is not stored here; only its constructor runs with this engine.
        new ParamBinder(this);
    }

    public MixerLayout createSettings() {
        return new MixerLayout();
    }

    public RoutingTable createOutputBus() {
        // Builds one Out signal group of fourteen hardware outputs: Main L and R, Aux 1 to 8 and
        // four H entries. Main R defaults to m.1 and every other output to m.0, and all of them
        // share the source names collected from the routing's group 0.
        OutputRoutingPage outputRoutingPage = new OutputRoutingPage(this);
        OutputRouting outputRouting = new OutputRouting(this);
        SignalGroup signalGroup = new SignalGroup<>("Out", 0, null);
        String[] collectNames = RoutingBase.collectNames(outputRouting.groupsOf(0));
        ArrayList<LevelSource> list = signalGroup.sources;
        list.add(outputRoutingPage.buildRoute("hwoutm.0.src", "m.0", "Main L", collectNames));
        list.add(outputRoutingPage.buildRoute("hwoutm.1.src", "m.1", "Main R", collectNames));
        for (int i = 0; i < 8; i++) {
            list.add(outputRoutingPage.buildRoute(ThemeSupport.join(i, "hwoutaux.", ".src"), "m.0", "Aux " + (i + 1), collectNames));
        }
        for (int i2 = 0; i2 < 4; i2++) {
            // Each pair of indices forms one numbered H output. For example, i2 = 3 gives 3 / 2 +
            // 1 = 2 and an odd index, so "H2R"; i2 = 0 gives "H1L".
            list.add(outputRoutingPage.buildRoute(ThemeSupport.join(i2, "hwouthp.", ".src"), "m.0", "H" + ((i2 / 2) + 1) + (i2 % 2 == 0 ? "L" : "R"), collectNames));
        }
        outputRouting.outputs.addGroup(signalGroup);
        // The same route list is also exposed as a leaf named out, with category 25, invisible and
        // locked, inside the returned routing.
        DataModelLeaf namedFrom = DataModelNode.namedFrom(list, "out");
        TreeNode node = namedFrom.node();
        node.category = 25;
        node.setVisible(false);
        node.setLocked();
        outputRouting.addContainerChild(namedFrom, false);
        return outputRouting;
    }

    @Override // blob.mixsession.MixerBase
    public TransportSource[] createMeters() {
        // Three transport sources, in this order: USB player, USB recorder, multitrack player.
        return new TransportSource[]{new UsbPlayer(this), new UsbRecorder(this), new MultitrackPlayer(this)};
    }

    public MixSettingsBuilder createSessionHandler() {
        return new MixSettingsBuilder(this, false);
    }

    @Override // blob.mixsession.MixerBase
    public final StripProvider createStripFactory(MixerConnection blobMixerConnection) {
        // The strip factory receives this engine's routing table. createRoutingTable reads
        // this.model, so the model must be set before this call.
        ChannelStripFactory channelStripFactory = new ChannelStripFactory(this, blobMixerConnection, createRoutingTable());
        // extraChannels is replaced on every call with one freshly built chain per extra-layer
        // slot. With a count of zero it becomes an empty array and the factory is returned at
        // once.
        this.extraChannels = new ProcessorModule[((MixerLayout) this.model).extraLayer.count];
        int i = 0;
        while (true) {
            ProcessorModule[] processorModuleArr = this.extraChannels;
            if (i >= processorModuleArr.length) {
                return channelStripFactory;
            }
            processorModuleArr[i] = channelStripFactory.chainFactory.build();
            i++;
        }
    }

    public Dispatcher createRoutingTable() {
        MixerModel model = this.model;
        // Sixteen routes are collected, each pairing a leading number with a list of integers, and
        // are handed with the model to the dispatcher in the order added.
        Dispatcher dispatcher = new SectionModel();
        ArrayList routes = new ArrayList<>();
        int[] iArr = {0, 1, 5, 3, 6};
        routes.add(new Route(15, 0, iArr));
        int[] iArr2 = {0, 1, 5, 4, 3};
        routes.add(new Route(0, 0, iArr2));
        int[] iArr3 = {0, 1, 5, 3};
        routes.add(new Route(2, 0, iArr3));
        int[] iArr4 = {4, 6};
        routes.add(new Route(3, 0, iArr4));
        int[] iArr5 = {0};
        routes.add(new Route(4, 0, iArr5));
        int[] iArr6 = {4};
        routes.add(new Route(12, 0, iArr6));
        int[] iArr7 = {0, 1, 5, 3};
        routes.add(new Route(7, 0, iArr7));
        int[] iArr8 = {0, 1};
        routes.add(new Route(6, 0, iArr8));
        int[] iArr9 = {0};
        routes.add(new Route(8, 0, iArr9));
        int[] iArr10 = {0, 4, 6};
        routes.add(new Route(1, 0, iArr10));
        routes.add(new Route(5, 0, new int[]{0, 1, 5, 3, 4, 6}));
        routes.add(new Route(9, 0, new int[]{0, 1, 5, 3, 4, 8}));
        int[] iArr11 = {0, 1, 3, 4};
        routes.add(new Route(10, 0, iArr11));
        int[] iArr12 = {4};
        routes.add(new Route(11, 0, iArr12));
        int[] iArr13 = {0};
        routes.add(new Route(13, 0, iArr13));
        int[] iArr14 = {5};
        routes.add(new Route(14, 0, iArr14));
        dispatcher.assignRoutes(routes, model);
        return dispatcher;
    }

    @Override // blob.mixsession.MixerBase
    public ParamCurveSet createMonitorRouting() {
        return new DynamicsParams(this);
    }

    /**
     * Synchronized, so two refreshes cannot interleave the list rebuild with the stereo-pair
     * toggles.
     */
    public final synchronized void refreshChannelState() {
        // The channel lists are rebuilt and the subscription renewed before the stereo pairs are signalled again.
        buildChannelLists();
        scheduleTask();
        for (ProcessorModule processorModule : this.channels) {
            if (processorModule.enabled) {
                BindableSetting bindableSetting = processorModule.link;
                if (bindableSetting instanceof StereoPairSection) {
                    StereoPairSection stereoPairSection = (StereoPairSection) bindableSetting;
                    Slot<Integer> slot = stereoPairSection.stereoIndex;
                    // A section that is already pending is skipped, and the flag is raised only
                    // for the span of the toggle. Only enabled channels whose link is a stereo
                    // pair with an enabled source module are touched, and an index other than 0 is
                    // left alone.
                    if (!stereoPairSection.pending) {
                        if (stereoPairSection.getSourceModule().enabled) {
                            stereoPairSection.pending = true;
                            // Toggle through -1 so listeners see a change even when the index is already 0
                            if (slot.get().intValue() == 0) {
                                slot.set(-1, null);
                                slot.set(0, null);
                            }
                            stereoPairSection.pending = false;
                        }
                    }
                }
            }
        }
    }

    @Override // blob.mixsession.MixerBase
    public EffectRack<?> createEffects() {
        return new ModulationModule(this);
    }

    @Override // blob.mixsession.MixerBase
    public List<Group> createChannelGroups() {
        ArrayList<Group> arrayList = new ArrayList<>();
        // The list is passed to ObjectFactory.addEntry to obtain the group that receives all
        // twenty preamp controls; no other group is added here.
        Group group = ObjectFactory.addEntry(0, arrayList);
        for (int i = 0; i < 20; i++) {
            // Preamp i's gain, which uses the engine's gain curve and defaults to 0, is paired
            // with its phantom switch, which defaults to off. Both slots are registered with the
            // scheduler before being wrapped.
            Slot<Float> gain = this.dataSource.scopedFloatPref(ThemeSupport.join(i, "hw.", ".gain"), 0.0f, this.curves.gainCurve);
            this.scheduler.register(gain);
            Slot<Boolean> phantom = this.dataSource.booleanValue("hw." + i + ".phantom", false);
            this.scheduler.register(phantom);
            group.items.add(new PreampControl(gain, phantom));
        }
        return arrayList;
    }

    @Override // blob.mixsession.MixerBase
    public MixerModel createModel() {
        // Delegates to createSettings, so a subclass that overrides createSettings also changes
        // the model this engine uses.
        return createSettings();
    }

    @Override // blob.mixsession.MixerBase
    public final LayerFactory createLayout() {
        // The cast requires a MixerLayout model, and ListLayerFactory receives the eight layers in
        // the order they are added.
        ArrayList arrayList = new ArrayList<>();
        MixerLayout mixerLayout = (MixerLayout) this.model;
        arrayList.add(mixerLayout.inputLayer);
        arrayList.add(mixerLayout.returnLayer);
        arrayList.add(mixerLayout.extraLayer);
        arrayList.add(mixerLayout.busLayer);
        arrayList.add(mixerLayout.fxLayer);
        arrayList.add(mixerLayout.mainLayer);
        arrayList.add(mixerLayout.matrixLayer);
        arrayList.add(mixerLayout.dcaLayer);
        return new ListLayerFactory(this, arrayList);
    }

    @Override // blob.mixsession.MixerBase
    public final ControlSink createProcessor() {
        return new StateParser(this);
    }

    @Override // blob.mixsession.MixerBase
    public final MuteGroupBase[] createMuteGroups(MixerSessionSettings mixerSessionSettings) {
        // One shared integer mask named mgmask holds the state of every group, one bit per group.
        Slot mask = this.dataSource.intValue(0, "mgmask");
        this.scheduler.register(mask);
        MuteGroupBase[] muteGroupBaseArr = new MuteGroupBase[8];
        MaxLengthValidator maxLengthValidator = ControlSection.NAME_VALIDATOR;
        // Groups 0 to 5 take bits 0 to 5 (i = 3 gives 1 << 3 = 8). Their editable names are
        // limited by the channel name validator and registered with the scheduler.
        for (int i = 0; i < 6; i++) {
            Slot<String> nameSlot = this.dataSource.stringValue(ThemeSupport.join(i, "mg.", ".name"), "", maxLengthValidator);
            this.scheduler.register(nameSlot);
            muteGroupBaseArr[i] = new MuteGroupBase(new BitFlagProperty(1 << i, mask), nameSlot, i);
        }
        // The last two groups use fixed names and bits 22 and 23 (4194304 = 1 << 22, 8388608 = 1
        // << 23). They are marked enabled, while groups 0 to 5 keep their constructor default.
        MuteGroupBase muteGroupBase = new MuteGroupBase(new BitFlagProperty(4194304, mask), new StringValue("Mute FX", new Validator[]{maxLengthValidator}), 6);
        muteGroupBase.enabled = true;
        muteGroupBaseArr[6] = muteGroupBase;
        MuteGroupBase muteGroupBase2 = new MuteGroupBase(new BitFlagProperty(8388608, mask), new StringValue("Mute All", new Validator[]{maxLengthValidator}), 7);
        muteGroupBase2.enabled = true;
        muteGroupBaseArr[7] = muteGroupBase2;
        return muteGroupBaseArr;
    }

    @Override // blob.mixsession.MixerBase
    public final RoutedSlider createRta() {
        return new RoutingSourcePage(this);
    }

    @Override // blob.mixsession.MixerBase
    public final MixerProcessor createRemote() {
        // No remote processor is created for this engine.
        return null;
    }

    @Override // blob.mixsession.MixerBase
    public final MenuItemList createSends() {
        return new SnapshotManager(this);
    }

    @Override // blob.mixsession.MixerBase
    public final void release() {
        // The base release runs first, and then the controller stops listening on its event bus.
        super.release();
        ConnectionListener connectionListener = this.controller;
        connectionListener.eventBus.removeListener(connectionListener);
    }

    @Override // blob.mixsession.MixerBase
    public final List<ProcessorModule> getChannelsOf(BaseChannel baseChannel) {
        // Channel id 2 maps to the extra channels, returned as a fixed-size list backed by
        // extraChannels; any other channel takes its range of the main array.
        if (baseChannel.id == 2) {
            return Arrays.asList(this.extraChannels);
        }
        return MixerBase.channelsInRange(baseChannel, this.channels);
    }

    public MixerEngine(Binding binding) {
        super(binding);
    }
}
