/*
 * Base session for the Wing mixer model: it supplies the factories the MixerBase framework calls
 * (model, strips, effects, mute groups, RTA, meters, processor) and wires routing in configure.
 * configure creates the RoutingModel that createPortRoute and createBridge hand out, then calls
 * setupWidgets, and, unless command.storage.valid, builds the OscBank read by createFxUnits plus
 * USB and card handlers. onLoad sets meter from the overridable createMeterModel, and
 * setupTempFiles gates Inverter on switches with the mgOver preference a subclass adds.
 */
package blob.session12;

import blob.items.ActionSource;
import blob.param4.Parameter2;
import blob.notify.AppComponents;
import blob.groupsync.RoutingBinder;
import blob.mixer20.Bus;
import blob.channel12.ProcessorChainBuilder;
import blob.eq3.LevelSection;
import blob.bindings3.IndexedChoice;
import blob.bindings3.Inverter;
import blob.ju.MixerConnection;
import blob.talkback.OscBank;
import blob.control.ControlSink;
import blob.console5.ControlHelpers;
import blob.param.curve.ParamCurveSet;
import blob.zr.ChannelInfo;
import blob.zr.ItemList;
import blob.dca.DcaChannel;
import blob.dispatch2.Registry;
import blob.binding.EffectRack;
import blob.d5.SteppedSlider;
import blob.binding4.IntEqualityBinding;
import blob.net2.TempFileManager;
import blob.effects4.FxBank;
import blob.effects16.EffectTypeAdapter;
import blob.holder.ObjectHolder;
import blob.inputs.InputRouting;
import blob.inputs.RateProvider;
import blob.inputs.RoutingModel;
import blob.inputs.SourceBinder;
import blob.menu2.MenuItemList;
import blob.mixer6.MixerModel;
import blob.mixsession.MixerBase;
import blob.mixsession.SettingKeys;
import blob.grouping.ModeBinding;
import blob.module.ProcessorModule;
import blob.mutegroup.MuteGroupBase;
import blob.wing3.ChannelNamer;
import blob.net.Binding;
import blob.automix2.ChannelRoutingAction;
import blob.automix2.RoutingSlider;
import blob.mixer19.ParameterBase;
import blob.pref.PrefFactory;
import blob.gainmix.ViewModelWrapper;
import blob.processor2.MixerProcessor;
import blob.routing22.RoutingController;
import blob.mixer15.SendOutput;
import blob.mixer15.SendTrack;
import blob.routing13.SignalSource;
import blob.slider.routing.RoutedSlider;
import blob.binding7.Slot;
import blob.strips4.StripProvider;
import blob.param.ParamTable;
import blob.transport2.TransportSource;
import blob.tree.TreeNode;
import blob.session2.UdpSession;
import blob.wlive.UsbPlayer;
import blob.wlive.UsbRecorder;
import blob.wlive.UsbState;
import blob.wlive.WLiveCards;
import blob.util2.ArrayUtils;
import blob.values.Group;
import blob.values.ValueHolder;
import blob.wing2.WingMixer;
import blob.wing.ValueListener;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.routing.SignalSourceEnum;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public class MixerSessionBase extends MixerBase<MixerModel> {

    /**
     * Created in configure; null before that, so bridges or port routes made earlier hold null.
     */
    public RoutingModel routingModel;
    /**
     * Only set when configure runs with command.storage.valid false; createFxUnits tolerates null.
     */
    public OscBank mixerControls;
    /**
     * Assigned in onLoad and passed on to OscBank in configure.
     */
    public ChannelNamer meter;

    @Override
    public final int getChannelCount() {
        return 0;
    }

    @Override
    public final ValueHolder createPortRoute(int ch, ProcessorModule module) {
        // DCA modules and modules reporting sidechain support get an empty holder; all others get
        // a RateProvider over routingModel, which stays null until configure has run.
        if (module instanceof DcaChannel || module.supportsSidechain()) {
            return new ValueHolder.Empty(null);
        }

        return new RateProvider(routingModel, module, ch);
    }

    @Override
    public final RoutingModel createBridge() {
        return routingModel;
    }

    @Override
    public final ParameterBase resolveSlot(int channel, ProcessorModule module) {
        // A strip match wins; only when resolveStrip returns null are send outputs considered.
        SendTrack inChannel = resolveStrip(channel, module);
        if (inChannel == null) {
            // indices past the mix and matrix buses address the module's send outputs
            int num = channel - (((WingMixer) model).mixBus.count + ((WingMixer) model).matrixBus.count);
            if (num >= 0) {
                if (module instanceof DcaChannel) {
                    return ParameterBase.empty();
                } else {
                    // createOutputs is called on every lookup, and a num past its length falls
                    // through to the empty parameter.
                    SendOutput[] mixGroup = module.main.createOutputs();
                    if (num < mixGroup.length) {
                        SendTrack poutParam = mixGroup[num];
                        return new ParameterBase(poutParam, poutParam.level, poutParam.enabled, poutParam.pan, poutParam);
                    }
                }
            }
            return ParameterBase.empty();
        }
        return new ParameterBase(inChannel, inChannel.level, inChannel.enabled, inChannel.pan, inChannel);
    }

    @Override
    public final ChannelInfo[] createFxUnits() {
        OscBank c = mixerControls;
        // mixerControls stays null for stored sessions or before configure, giving no FX units
        // instead of a failure.
        return c == null ? new ChannelInfo[0] : c.channels;
    }

    @Override
    public final void setupTempFiles(TempFileManager hp, MixerSessionSettings mixerSettings) {
        // The preferences container and its "mgOver" slot are added by the subclass configure for
        // online sessions only. Without the container nothing is gated, and on switches that are
        // not an Inverter are left as they are.
        ItemList doc = document.getTypedContainer(SettingKeys.preferencesKey);
        if (doc != null) {
            Slot<Boolean> groupOverride = doc.bindByName("mgOver");
            for (ProcessorModule module : channels) {
                // Every Inverter switch shares the same mgOver slot as its gate.
                Slot<Boolean> muteCombiner = module.main.on;
                if (muteCombiner instanceof Inverter) {
                    ((Inverter) muteCombiner).gate = groupOverride;
                }
            }
        }
    }

    @Override
    public final void onLoad(MixerSessionSettings command) {
        // Subclasses pick the meter model; ExtraSession returns a OneBasedNamer, the base a
        // ControlHelpers.
        meter = createMeterModel();
    }

    @Override
    public final void initUi() {
        ViewModelWrapper worker = new ViewModelWrapper(this);
        worker.resetAllGains();
    }

    @Override
    public void configure(MixerSessionSettings command) {
        // routingModel must exist before InputRouting and SourceBinder, which both take it, and before
        // routing.ioBank is assigned.
        routingModel = new RoutingModel(this);
        // The routing tree is hidden, invisible and filed under category 24 with key 'routing';
        // the output routing below uses key 'outRouting' and category 25.
        TreeNode routingTree = routingModel.getModel();
        routingTree.key = "routing";
        routingTree.setHidden();
        routingTree.setVisible(false);
        routingTree.category = 24;
        document.addContainerChild(routingModel, false);

        InputRouting routing = new InputRouting(routingModel, this);
        // The routing model and its InputRouting refer to each other through this assignment.
        routingModel.ioBank = routing;
        TreeNode ioBankTree = routing.getModel();
        ioBankTree.key = "outRouting";
        ioBankTree.setHidden();
        ioBankTree.clearFlags();
        ioBankTree.category = 25;
        document.addContainerChild(routing, false);

        new SourceBinder(routingModel, this);

        // Hook for subclasses; the base creates a RoutingBinder, ExtraSession a SelectionPublisher
        // instead.
        setupWidgets();

        if (!command.storage.valid) {
            // OscBank takes routingModel.oscPorts, so the RoutingModel above must exist first, and
            // the meter field as set by onLoad.
            mixerControls = new OscBank(this, meter, routingModel.oscPorts);

            UsbState usbTabHandler = new UsbState(this);
            dataStore.register(usbTabHandler);

            WLiveCards card = new WLiveCards(this);
            dataStore.register(card);
            // The card slots are appended to the existing meters array rather than replacing it.
            meters = ArrayUtils.concat(meters, card.cardSlots);

            if (isDefaultEngine()) {
                new ChannelRoutingAction(this);
            }
        }
    }

    public ChannelNamer createMeterModel() {
        return new ControlHelpers();
    }

    public void setupWidgets() {
        new RoutingBinder(this);
    }

    @Override
    public final TransportSource[] createMeters() {
        return new TransportSource[]{new UsbRecorder(this), new UsbPlayer(this)};
    }

    @Override
    public final StripProvider createStripFactory(MixerConnection connection) {
        return new ProcessorChainBuilder(this, connection);
    }

    @Override
    public final ParamCurveSet createMonitorRouting() {
        return new ParamTable(this);
    }

    @Override
    public EffectRack<?> createEffects() {
        return new FxBank(this, new EffectTypeAdapter(23));
    }

    @Override
    public final List<Group> createChannelGroups() {
        return new ArrayList<>();
    }

    @Override
    public final MixerModel createModel() {
        return new WingMixer(context);
    }

    @Override
    public final ControlSink createProcessor() {
        // engine.handler must be a UdpSession, otherwise the cast throws ClassCastException; its
        // socket and resender feed the controller.
        UdpSession session = (UdpSession) engine.handler;
        return new RoutingController(this, session.socket, session.resender);
    }

    @Override
    public final MuteGroupBase[] createMuteGroups(MixerSessionSettings command) {
        // Eight groups with 0-based index but 1-based keys: index 0 reads 'mgrp.1.mute' and
        // 'mgrp.1.name'.
        MuteGroupBase[] groups = new MuteGroupBase[8];
        int index = 0;
        while (index < 8) {
            Registry scheduler = this.scheduler;
            PrefFactory dataSource = this.dataSource;
            int gid = index + 1;
            String prefix = "mgrp." + gid;
            Slot<Boolean> activation = dataSource.booleanPref(prefix + ".mute", false);
            scheduler.put(activation);
            Slot<String> titleSlot = dataSource.stringPref(prefix + ".name", "", LevelSection.levelDetectors);
            scheduler.put(titleSlot);
            groups[index] = new MuteGroupBase(activation, titleSlot, index);
            // index = gid is index + 1, so the loop ends after index 7.
            index = gid;
        }
        return groups;
    }

    @Override
    public final RoutedSlider createRta() {
        // rtasrc is a resource preference; the list of selectable sources is built below and tied
        // to it through ModeBinding.
        RoutingSlider rta = new RoutingSlider(this, 120);
        Registry scheduler = this.scheduler;
        PrefFactory dataSource = this.dataSource;
        Slot rtasrc = dataSource.resourcePref(1, "cfg.rta.rtasrc");
        scheduler.put(rtasrc);

        // Order matters: source numbers count through input, aux, mix, main and matrix buses in
        // this order.
        List<Bus> masters = new ArrayList<>();
        masters.add(model.inputBus);
        masters.add(model.auxBus);
        masters.add(model.mixBus);
        masters.add(model.mainBus);
        masters.add(model.matrixBus);

        List<SignalSource> programSources = new ArrayList<>();

        for (Bus master : model.getBuses()) {
            // The bus with id 8 contributes no sources.
            if (master.id == 8) continue;

            for (ProcessorModule module : (List<ProcessorModule>) MixerBase.channelsInRange(master, channels)) {
                // 1-based index: sizes of the preceding buses plus the position within the module's own bus
                int startIdx = 1;
                for (Bus source : masters) {
                    if (source == module.channelState.target) {
                        // Example: with 40 input and 8 aux channels, an aux module at initialIndex
                        // offset+2 gets 1 + 40 + 2 = 43. A module whose target bus is not in
                        // masters gets 1 plus all five bus counts.
                        startIdx += module.channelState.initialIndex - source.offset;
                        break;
                    }
                    startIdx += source.count;
                }
                programSources.add(SignalSource.createFromSource(startIdx, module));
            }
        }

        List<SignalSourceEnum> tapsInputOptions = new ArrayList<>();
        int j = 0;

        // Options are numbered from 0 by j in list order, while the startIdx inside each source is
        // 1-based.
        for (SignalSource source : programSources) {
            tapsInputOptions.add(new SignalSourceEnum(null, source, j++));
        }

        // The source defaults to 1 and offers one stepped-slider choice per collected
        // SignalSource.
        Slot<Integer> source = dataSource.scopedIntPref("cfg.rta.$src", 1, new SteppedSlider("Source", tapsInputOptions.toArray(new SignalSourceEnum[0])));
        scheduler.put(source);

        rta.bindIndex(new ModeBinding(source, rtasrc));

        Slot<String> tap = dataSource.stringPref("cfg.rta.rtatap", "PREEQ");
        scheduler.put(tap);

        // The tap string defaults to 'PREEQ', the third of eight options; no parameter factory is
        // supplied.
        IndexedChoice tapInput = new IndexedChoice(tap, new String[]{"IN", "OUT", "PREEQ", "POSTEQ", "GATEK", "DYNK", "DYNXO", "SEND"}, (Parameter2) null);
        // This binding both enables the RTA and is exposed, collapsed, under SettingKeys.postKey.
        IntEqualityBinding equalityBinding = new IntEqualityBinding(tapInput, 3, 2);
        rta.enabledSource = equalityBinding;

        rta.bindTyped(SettingKeys.postKey, equalityBinding).setExpanded(false);

        // Only the default engine forwards rtasrc changes to the source slot through
        // ValueListener(7, ...).
        if (isDefaultEngine())
            rtasrc.addListener(new ValueListener(7, source));

        return rta;
    }

    @Override
    public final MixerProcessor createRemote() {
        // No remote processor for this session family; callers get null.
        return null;
    }

    @Override
    public MenuItemList createSends() {
        // null means no sends menu; ChannelLinkSession overrides this with a SnapshotModel.
        return null;
    }

    @Override
    public final ActionSource createChannelView(AppComponents context) {
        return new ObjectHolder(context);
    }

    public MixerSessionBase(Binding binding) {
        super(binding);
    }
}
