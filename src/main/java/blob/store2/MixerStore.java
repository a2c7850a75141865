/*
 * Store that fills MixerBase's hooks with factories for strips, effects, meters, routing and views
 * around a GoldConfig model. onLoad applies a saved or console-provided box config to the model's
 * bus counts, registers an ElementFactory in the data store, and remaps stored mix targets to
 * channel indexes. setupTempFiles attaches effect meters, builds the DCA mute buttons when storage
 * is not valid, and registers the input routing section that createBridge returns. Both
 * setupTempFiles and createChannelGroups look up the ElementFactory that onLoad registers, so they
 * rely on onLoad having run first.
 */
package blob.store2;

import blob.ahnet2.NodeRegistry;
import blob.addresses.AddressMap;
import blob.ahnet2.DefaultLayout;
import blob.delay2.DelayEffect;
import blob.binding4.NotBinding;
import blob.mixer20.BaseChannel;
import blob.mutegroup.MuteGroupBase;
import blob.net2.TempFileManager;
import blob.db.GoldConfig;
import blob.net.Binding;
import blob.param.curve.ParamCurveSet;
import blob.binding.EffectRack;
import blob.gld.ElementFactory;
import blob.gld.TileRenderer;
import blob.db.WatchGroup;
import blob.dynamics18.DynamicsSettings;
import blob.nodes.NodeBuilder;
import blob.wrap.ValueWrapper;
import blob.clip.TrackClip;
import blob.values.Group;
import blob.fxpanel.ObjectFactory;
import blob.inputrouting.InputRoutingSection;
import org.dranevik.mixingstation.core.data.console.meter.DefaultMeteringSettings;
import blob.transport2.TransportSource;
import blob.mixsession.MixerBase;
import blob.effects.quad.EffectBase;
import blob.module.ProcessorModule;
import blob.drbox.DrBoxDevice;
import blob.mixer19.ParameterOption;
import blob.control.ControlSink;
import blob.mixer20.Bus;
import blob.processor2.MixerProcessor;
import blob.headamp2.ConfigBinder;
import blob.slider.routing.RoutedSlider;
import blob.singleton.SingletonRegistry;
import blob.strips4.StripProvider;
import blob.strip6.EqualizerSessionFactory;
import blob.ju.MixTarget;
import blob.ju.MixerConnection;
import blob.items.ActionSource;
import blob.menu2.MenuItemList;
import blob.notify.AppComponents;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.ahnet.AhnetBoxConfig;
import org.dranevik.mixingstation.core.data.console.meter.MeteringSettings;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public class MixerStore extends AbstractMixerStore {
    /**
     * This stays null until setupTempFiles runs, and createBridge returns it as it is.
     */
    public InputRoutingSection meters3;

    public MixerStore(Binding context) {
        super(context);
    }

    @Override
    public final StripProvider createStripFactory(MixerConnection mixTargets) {
        return new EqualizerSessionFactory(this, mixTargets);
    }

    @Override
    public final void configure(MixerSessionSettings mixerSessionSettings) {
        // Only constructs a WatchGroup bound to this store and keeps no reference to it; the
        // settings argument is not used.
        new WatchGroup(this);
    }

    @Override
    public final ParameterOption getMaster() {
        // The master is the channel at the offset of the stereo main block.
        return this.channels[((EffectBase) this.model).stMain.offset];
    }

    @Override
    public final InputRoutingSection createBridge() {
        return this.meters3;
    }

    @Override
    public final RoutedSlider createRta() {
        return new DelayEffect(this);
    }

    @Override
    public final TransportSource[] createMeters() {
        // No meter sources; MixerBase expects an array, never null.
        return new TransportSource[0];
    }

    @Override
    public final MeteringSettings createMeterSettings() {
        return new DefaultMeteringSettings(this.model);
    }

    @Override
    public final MuteGroupBase[] createMuteGroups(MixerSessionSettings mixerSessionSettings) {
        // The buttons are built in setupTempFiles, once the meters are attached.
        return new MuteGroupBase[0];
    }

    @Override
    public final int getChannelCount() {
        return 28;
    }

    @Override
    public final void setupTempFiles(TempFileManager connection, MixerSessionSettings mixerSessionSettings) {
        applyMeters();
        // The DCA buttons are built only when the stored settings are not valid.
        if (!mixerSessionSettings.storage.valid) {
            setMuteGroups(buildChannels(this));
        }
        SingletonRegistry services = this.dataStore;
        ElementFactory elementFactory = services.get(ElementFactory.class);
        // The section takes its settings from the ElementFactory that onLoad registered.
        InputRoutingSection inputRoutingSection = new InputRoutingSection(elementFactory.createSettings(), this.registry, this);
        this.meters3 = inputRoutingSection;
        // It is kept in meters3 for createBridge and is also registered as a data store service.
        services.register(inputRoutingSection);
    }

    @Override
    public void onLoad(MixerSessionSettings mixerSessionSettings) {
        AhnetBoxConfig readConfig = readConfig(mixerSessionSettings);
        // mainLinked is only read when a config exists, and then it stays true only for mainConfig
        // 3.
        boolean mainLinked = true;
        if (readConfig != null) {
            EffectBase gldModel = (EffectBase) this.model;
            Bus inputs = gldModel.inputBus;
            BaseChannel monoFxSends = gldModel.fxSendBus;
            monoFxSends.count = readConfig.monoFxSendCount;
            int stereoFxSends = gldModel.stFxSend.count = readConfig.stereoFxSendCount;
            // The FX return count is always mono plus stereo FX sends. Example: 4 mono and 2
            // stereo sends give 6 returns.
            gldModel.fxReturnBus.count = monoFxSends.count + stereoFxSends;
            Bus monoGroups = gldModel.groupBus;
            monoGroups.count = readConfig.monoGroupCount;
            gldModel.stGroup.count = readConfig.stereoGroupCount;
            gldModel.mixBus.count = readConfig.monoMixCount;
            gldModel.stereoMix.count = readConfig.stereoMixCount;
            gldModel.matrixBus.count = readConfig.monoMatrixCount;
            gldModel.stMatrix.count = readConfig.stereoMatrixCount;
            Bus monoMain = gldModel.mainBus;
            // Both main counts are reset and then set from mainConfig. A value of 1 gives only the
            // stereo main, 2 or 3 give both mains, and 0 or a negative value gives neither.
            monoMain.count = 0;
            BaseChannel main = gldModel.stMain;
            main.count = 0;
            int mainConfig = readConfig.mainConfig;
            gldModel.busIndex = mainConfig;
            if (mainConfig == 1) {
                main.count = 1;
            }
            if (mainConfig > 1) {
                monoMain.count = 1;
                main.count = 1;
            }
            if (mainConfig != 3) {
                mainLinked = false;
            }
            gldModel.enabled = mainLinked;
            // The routes from inputs and mono groups to the mono main are removed first and added
            // back only when enabled, that is, only for mainConfig 3.
            inputs.removeRoute(monoMain);
            monoGroups.removeRoute(monoMain);
            if (gldModel.enabled) {
                inputs.addRoute(monoMain);
                monoGroups.addRoute(monoMain);
            }
            // Offsets are rebuilt after every count has changed, so channel positions follow the
            // new layout.
            gldModel.rebuildOffsets();
        }
        Object serverState = this.engine.handler;
        NodeRegistry defaultConfig = new NodeRegistry();
        // Without a network device, a fresh node registry is used.
        NodeRegistry addressConfig = serverState instanceof DrBoxDevice ? ((DrBoxDevice) serverState).transport.nodes : defaultConfig;
        ElementFactory elementFactory = new ElementFactory(addressConfig, (EffectBase) this.model);
        this.dataStore.register(elementFactory);
        MixerConnection mixTargets = mixerSessionSettings.storage;
        // Each stored target keeps its initial mix number and is remapped through toChannelIndex
        // using the counts just applied. An out-of-range number throws out of onLoad.
        if (mixTargets.valid) {
            ArrayList targets = mixTargets.targets;
            int size = targets.size();
            for (int i2 = 0; i2 < size; i2++) {
                MixTarget target = (MixTarget) targets.get(i2);
                target.channel = toChannelIndex(target.initialChannel);
            }
        }
    }

    @Override
    public final blob.values.ValueHolder createPortRoute(int i, ProcessorModule module) {
        return new TrackClip(i, this, module);
    }

    @Override
    public final EffectRack createEffects() {
        return new NodeBuilder(this);
    }

    @Override
    public final ParamCurveSet createMonitorRouting() {
        return new DynamicsSettings(this);
    }

    @Override
    public EffectBase createModel() {
        return new GoldConfig();
    }

    @Override
    public final ControlSink createProcessor() {
        return new TileRenderer(this);
    }

    /**
     * One button per DCA strip, numbered in DCA order, bound to the inverse of the strip's
     * main on switch.
     */
    public static MuteGroupBase[] buildChannels(AbstractMixerStore mixerStore) {
        List list = MixerBase.channelsInRange(((EffectBase) mixerStore.model).dcaBus, mixerStore.channels);
        int size = list.size();
        MuteGroupBase[] buttons = new MuteGroupBase[size];
        for (int i = 0; i < size; i++) {
            ProcessorModule module = (ProcessorModule) list.get(i);
            buttons[i] = new MuteGroupBase(new NotBinding(module.main.on), module.settings.nameModel, i);
        }
        return buttons;
    }

    @Override
    public final MixerProcessor createRemote() {
        return null;
    }

    @Override
    public final MenuItemList createSends() {
        // This console has no scene list; callers check sends for null.
        return null;
    }

    @Override
    public final ActionSource createChannelView(AppComponents viewContext) {
        return new ValueWrapper(viewContext);
    }

    @Override
    public final List<Group> createChannelGroups() {
        // This needs the ElementFactory that onLoad registered in the data store.
        ElementFactory addressMap = this.dataStore.get(ElementFactory.class);
        ArrayList<Group> groups = new ArrayList<>();
        Group channelGroup = ObjectFactory.addEntry(1, groups);
        // Channel addresses 0 to 47 come from channelAt, whatever the model's input count is. Each
        // binder pairs one address with the session registry, prefs and curves.
        for (int i = 0; i < 48; i++) {
            channelGroup.items.add(new ConfigBinder(addressMap.channelAt(i), registry, prefs, curves));
        }
        Group busGroup = ObjectFactory.addEntry(0, groups);
        // Bus addresses 0 to 3 come from busAt and are bound the same way as the channels.
        for (int i2 = 0; i2 < 4; i2++) {
            busGroup.items.add(new ConfigBinder(addressMap.busAt(i2), registry, prefs, curves));
        }
        return groups;
    }
}
