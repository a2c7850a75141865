/*
 * Supplies the console-specific collaborators of a MixerBase session. Nearly every override is a
 * factory that returns a new object built around this session, while configure and initUi wire the
 * shared data document. configure creates tabSettings and a RoutingPanel keyed "tb", then
 * re-applies mix-mode toggles. Only when the stored connection state is not valid does it also add
 * the fxRouting racks, the routing table, the optional preset and USB transport objects, and the
 * ParamBinder. initUi reads back the "tb" container, so it relies on configure having run first.
 * The model and routing table come from createSettingsModel (via createModel) and
 * createRoutingTable, which subclasses replace.
 */
package blob.console2;

import blob.binding4.BitFlagProperty;
import blob.channelcopy.ChannelSelection;
import blob.sections.DSnakeSection;
import blob.sections.MixModeChannelStrip;
import blob.notify.AppComponents;
import blob.ju.MixTarget;
import blob.ju.MixerConnection;
import blob.control.ControlSink;
import blob.dirout.DirOutProcessor;
import blob.driver.ConsoleDriver;
import blob.effects.quad.BusEffect;
import blob.effects.quad.ParamBinder;
import blob.effects.quad.QuadEffectBase;
import blob.exception.MixerConfigurationException;
import blob.fxpanel.ObjectFactory;
import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.values.Group;
import blob.values.ValueHolder;
import blob.items.ActionSource;
import blob.layer3.LayerFactory;
import blob.layer3.ListLayerFactory;
import blob.levels.CompressorParams;
import blob.levels.BypassableGainParam;
import blob.menu2.MenuItemList;
import blob.strips.ChannelStrip;
import blob.mixer6.MixerModel;
import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.model.DataModelNode;
import blob.model.ListNode;
import blob.model.TypedKey;
import blob.module.ProcessorModule;
import blob.mutegroup.MuteGroupBase;
import blob.net.Binding;
import blob.zr.ChannelInfo;
import blob.zr.RoutingNode;
import blob.pages.PageSource;
import blob.pages.PlaceholderPage;
import blob.oscillator.ConsoleSettings;
import blob.oscillator.RoutingPanel;
import blob.param.curve.ParamCurveSet;
import blob.parser2.FrameParser;
import blob.pipeline.PipelineFactory;
import blob.pref.PrefFactory;
import blob.presets10.ChPresetManager;
import blob.presets10.FxPresetManager;
import blob.presets10.SceneManager;
import blob.presets10.UserPresetManager;
import blob.processor2.MixerProcessor;
import blob.propertytree.ExportedProperty;
import blob.rack.RackBank;
import blob.rack.RackModules;
import blob.passwords.PasswordSource;
import blob.handlers.DataFactory;
import blob.handlers.RoutingTargets;
import blob.copy.CopyProvider;
import blob.send.ChannelSend;
import blob.slider.routing.RoutedSlider;
import blob.strips4.StripProvider;
import blob.transport2.TransportSource;
import blob.tree.TreeNode;
import blob.udp.UdpController;
import blob.usbrec.UsbMultitrackPlayer;
import blob.usbrec.UsbRecorder;
import blob.usbrec.UsbStereoPlayer;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.meter.DefaultMeteringSettings;
import org.dranevik.mixingstation.core.data.console.meter.MeteringSettings;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public class ConsoleSession extends MixerBase<MixerModel> {

    /**
     * Document key for routingTable; configure registers the table under it with addNamed.
     */
    public static final TypedKey<RoutingTargets> routingKey = new TypedKey<RoutingTargets>(RoutingTargets.class,
            "routing");
    /**
     * In this code it is assigned only in configure, and only when stored state is invalid;
     * createBridge returns this same reference rather than a new table.
     */
    @ExportedProperty
    public RoutingTargets routingTable;

    /**
     * Assigned and registered with dataStore by configure; createFxUnits wraps it as the single
     * array entry, so that call sees whatever configure last stored.
     */
    public ConsoleSettings tabSettings;

    /**
     * Fixed value that does not depend on which model createModel produced.
     */
    @Override
    public final int getChannelCount() {
        return 28;
    }

    /**
     * The index argument is ignored; each call wraps only this session and the given module in a
     * new PageSource.
     */
    @Override
    public final ValueHolder createPortRoute(int index, ProcessorModule module) {
        return new PageSource(this, module);
    }

    @Override
    public final RoutingTargets createBridge() {
        return this.routingTable;
    }

    @Override
    public final ChannelInfo[] createFxUnits() {
        return new ChannelInfo[]{tabSettings};
    }

    /**
     * Rejects a stored connection whose mix targets fall outside the model's bus counts, and
     * checks only when that stored state is valid. this.model must be a BusEffect or the cast
     * throws ClassCastException. The first failing target aborts the load with
     * MixerConfigurationException; an empty target list passes.
     */
    @Override
    public final void onLoad(MixerSessionSettings state) throws MixerConfigurationException {
        MixerConnection storagePath = state.storage;
        if (storagePath.valid) {
            ArrayList targetsToAttach = storagePath.targets;
            int count = targetsToAttach.size();
            for (int i = 0; i < count; i++) {
                int channel = ((MixTarget) targetsToAttach.get(i)).channel;
                BusEffect model = (BusEffect) this.model;
                // mixBus.count is subtracted only when the first test passes, and only from the
                // local copy. Take mixBus 10, stereoMix 1, fxSendBus 4 and stGroup 4. Channel 12
                // becomes 2, and 2 - 1 - 4 = -3 is not above 4, so it is accepted. Channel 30
                // becomes 20, and 20 - 1 - 4 = 15 exceeds 4, so it throws.
                if (channel > model.mixBus.count && (channel -= model.mixBus.count) > model.stereoMix.count && channel - model.stereoMix.count
                        - model.fxSendBus.count > model.stGroup.count) {
                    throw new MixerConfigurationException("Mix target not supported by this model");
                }
            }
        }
    }

    @Override
    public final void initUi() {

        // Starts with a fresh ChannelSend as source so resetAllGains still has one when the "tb"
        // container is absent.
        DirOutProcessor activity = new DirOutProcessor(this);
        activity.sourceModel = new ChannelSend();

        ConsoleSession progress = this;
        DataModelNode tabData = progress.document.findChildContainer("tb");
        // A container found under "tb" must be a RoutingNode, else the cast throws
        // ClassCastException.
        RoutingNode Process = (RoutingNode) (tabData == null ? null : tabData);
        if (Process != null) {
            // Takes the bus of the first link, so the node needs at least one link or the array
            // access throws.
            activity.sourceModel = Process.getLinks()[0].getBus();
        }
        activity.resetAllGains();
    }

    @Override
    public final void configure(MixerSessionSettings console) {

        this.tabSettings = new ConsoleSettings(this.engine, this);
        this.dataStore.register(this.tabSettings);
        RoutingPanel tabPanel = new RoutingPanel();
        RoutingNode.RoutingItem[] sections = new RoutingNode.RoutingItem[1];
        sections[0] = new RoutingPanel.DestinationSection(this);
        tabPanel.setItems(sections);
        // initUi finds this panel by the "tb" key, so this key must match the lookup there.
        tabPanel.getModel().key = "tb";
        this.document.addContainerChild(tabPanel, false);

        // channels in mix mode re-apply their stored toggle state
        for (ProcessorModule module : this.channels) {
            if (module.main instanceof MixModeChannelStrip) {
                MixModeChannelStrip q2 = (MixModeChannelStrip) module.main;
                Slot<Boolean> toggle = q2.mixModeToggle;
                if (toggle != null) {
                    q2.onValueChanged(toggle.get(), null);
                }
            }
        }
        // With valid stored state, the steps below are all skipped: the racks, fxRouting, routing
        // table, preset managers and ParamBinder.create. routingTable then keeps whatever it held
        // before.
        if (console.storage.valid) {
            return;
        }

        // The fxRouting container holds one rack entry per effect module, in the order of
        // effects.modules.
        DataModelNode m = new DataModelNode();
        ListNode rackList = new ListNode();
        TreeNode racksNode = rackList.getModel();
        racksNode.key = "racks";
        racksNode.clearFlags();
        EffectModule[] effectModels = this.effects.modules;
        int length = effectModels.length;
        for (int n = 0; n < length; ++n) {
            // Every effect module must be a RackModules. Its mode and src values are bound locked.
            RackModules fxB = (RackModules) effectModels[n];
            DataModelNode rackEntry = new DataModelNode();
            rackEntry.bindValue("mode", fxB.firstParam).setLocked();
            rackEntry.bindValue("src", fxB.secondParam).setLocked();
            rackList.addContainerChild(rackEntry, false);
        }
        m.addContainerChild(rackList, false);

        TreeNode fxRoutingNode = m.getModel();
        fxRoutingNode.key = "fxRouting";
        // Hidden and tagged category 22; the routing table below gets category 25 and is locked as
        // well.
        fxRoutingNode.setHidden();
        fxRoutingNode.category = 22;
        this.document.addContainerChild(m, false);

        // Built through the overridable createRoutingTable, so V1 and V2 sessions store a
        // ProcessorNode here.
        this.routingTable = createRoutingTable();
        TreeNode log = this.routingTable.getModel();

        log.clearFlags();
        log.setHidden();
        log.setLocked();
        log.category = 25;
        // Registered by key so the table can be found through routingKey; it is also the object
        // createBridge returns.
        this.document.addNamed(this.routingTable, routingKey);

        // The preset managers are added only when the v190Feat setting is true, and it counts as
        // false when unset.
        if (this.context.settings.getBoolean("v190Feat", false)) {
            this.dataStore.register(new FxPresetManager(this, this.effects));
            this.dataStore.register(new ChPresetManager(this));
            this.dataStore.register(new UserPresetManager(this));

            // The USB transports need both flags; quConType counts as true when unset. The earlier
            // array in this.meters is replaced, not extended.
            if (this.context.settings.getBoolean("quConType", true)) {
                UsbRecorder screenRecorder = new UsbRecorder(this);
                // The stereo player receives the same recorder instance that sits second in the
                // array.
                this.meters = new TransportSource[]{new UsbStereoPlayer(this, screenRecorder),
                        screenRecorder, new UsbMultitrackPlayer(this)};
            }
        }
        // Runs on every configure with invalid stored state, whatever the two settings say.
        ParamBinder.create(this);
    }

    /**
     * Fills the Group that ObjectFactory.addEntry returns for index 0 and the new list with 40
     * placeholder preamp pages, then returns that list. Each page gets its own prefs created with
     * a null first argument: gain starting at 0.0 with a BypassableGainParam, and phantom and solo
     * off. The 40 is separate from getChannelCount, which reports 28.
     */
    public final ArrayList buildChannels() {
        ArrayList stripData = new ArrayList<>();
        Group repo = ObjectFactory.addEntry(0, stripData);
        for (int i = 0; i < 40; ++i) {
            ArrayList items = repo.items;
            PrefFactory managed = this.dataSource;
            PreampControl page = new PlaceholderPage();
            page.setGain(managed.scopedFloatPref(null, 0.0f, new BypassableGainParam()));
            page.setPhantom(managed.booleanPref(null, false));
            page.setSolo(managed.booleanPref(null, false));
            items.add(page);
        }
        return stripData;
    }

    /**
     * Default model factory; createModel delegates here, and subclasses override both to change
     * the model type.
     */
    public BusEffect createSettingsModel() {
        return new QuadEffectBase();
    }

    public RoutingTargets createRoutingTable() {
        return new RoutingTargets(this.engine, this);
    }

    public ConsoleSession(Binding eng) {
        super(eng);
    }

    @Override
    public final StripProvider createStripFactory(MixerConnection console) {
        return new PipelineFactory(this, console);
    }

    @Override
    public final ParamCurveSet createMonitorRouting() {
        return new CompressorParams(this);
    }

    @Override
    public final EffectRack<?> createEffects() {
        return new RackBank(this);
    }

    @Override
    public List<Group> createChannelGroups() {
        return buildChannels();
    }

    @Override
    public MixerModel createModel() {
        return createSettingsModel();
    }

    @Override
    public final LayerFactory createLayout() {
        return new ListLayerFactory(this);
    }

    /**
     * engine.handler must be a UdpController whose codec feeds the FrameParser; any other handler
     * type makes the cast throw.
     */
    @Override
    public final ControlSink createProcessor() {
        return new FrameParser(((UdpController) this.engine.handler).codec, this);
    }

    /**
     * Registers two tap groups on defaults built from the current this.model.
     */
    @Override
    public final MeteringSettings createMeterSettings() {
        DefaultMeteringSettings state = new DefaultMeteringSettings(this.model);
        state.registerTapGroup(MeteringSettings.TapGroup.create(2, 1));
        state.registerTapGroup(MeteringSettings.TapGroup.create(3, 0));
        return state;
    }

    /**
     * Creates four mute groups. Each one is backed by its own flags slot at "4/15/255/" plus the
     * group index, and by a name slot whose default is "MuteGrp " plus index + 1. Both slots go to
     * the scheduler before the group wraps them. For example, i = 2 uses a slot path ending in
     * "/2", the bit mask 1 << 2 = 4, and the default name "MuteGrp 3".
     */
    @Override
    public final MuteGroupBase[] createMuteGroups(MixerSessionSettings console) {
        MuteGroupBase[] groups = new MuteGroupBase[4];
        for (int i = 0; i < 4; ++i) {
            Slot muteFlagsSlot = this.dataSource.resourcePref(0, "4/15/255/" + i);
            this.scheduler.put(muteFlagsSlot);
            Slot<String> muteNameSlot = this.dataSource.stringPref(DataFactory.concatWithNumber(i,
                    "#chName/1/"), "MuteGrp " + (i + 1), DSnakeSection.dSnakeDefaults);
            this.scheduler.put(muteNameSlot);
            groups[i] = new MuteGroupBase(new BitFlagProperty(1 << i, muteFlagsSlot), muteNameSlot, i);
        }
        return groups;
    }

    @Override
    public final RoutedSlider createRta() {
        return new ChannelStrip(this);
    }

    @Override
    public final MixerProcessor createRemote() {
        return new PasswordSource();
    }

    @Override
    public final MenuItemList createSends() {
        return new SceneManager(this.scheduler, this);
    }

    @Override
    public final ActionSource createChannelView(AppComponents components) {
        return new ConsoleDriver(components);
    }

    @Override
    public final CopyProvider createMonitor() {
        ChannelSelection fp = new ChannelSelection(this);
        fp.lockedFlag = true;
        return fp;
    }
}
