package blob.store2;

import blob.address.AddressConfig;
import blob.addresses.AddressMap;
import blob.mixaddr.AddressTable;
import blob.analyzer.GldRta;
import blob.binding4.NotBinding;
import blob.mixer20.BaseChannel;
import blob.button.ChannelButton;
import blob.client2.Connection;
import blob.mixer.model.ConsoleModel;
import blob.net.Binding;
import blob.param.curve.ParamCurveSet;
import blob.binding.EffectRack;
import blob.gld.ElementFactory;
import blob.elements.ElementProcessor;
import blob.gld.GldModel;
import blob.gld.GldModelConfigurator;
import blob.dynamics18.DynamicsSettings;
import blob.gldeffect.GldEffectRack;
import blob.gldview.GldChannelView;
import blob.group.ChannelRoute;
import blob.group.MuteGroup;
import blob.grouping.GroupLists;
import blob.inputrouting.InputRoutingSection;
import blob.metering.GldMeteringSettings;
import blob.meterview.MeterView;
import blob.mixsession.MixerBase;
import blob.effects.quad.EffectBase;
import blob.model.MeteredModel;
import blob.module.ProcessorModule;
import blob.network.NetworkServerState;
import blob.mixer19.ParameterOption;
import blob.processing.Processor;
import blob.reference.ChannelReference;
import blob.remote.Remote;
import blob.routing.MuteGroupMember;
import blob.routing.PortRoute;
import blob.rta.Rta;
import blob.server.ServerState;
import blob.singleton.SingletonRegistry;
import blob.mixerstrip.StripFactory;
import blob.strips.GldStripFactory;
import blob.ju.MixTarget;
import blob.targets.MixTargets;
import blob.fader2.ChannelView;
import blob.view.ViewContext;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.ahnet.AhnetBoxConfig;
import org.dranevik.mixingstation.core.data.console.meter.MeteringSettings;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public final class MixerStore extends AbstractMixerStore {
    /**
     * Null until onStart runs; createBridge returns whatever is held here.
     */
    public InputRoutingSection meters3;

    public MixerStore(Binding context) {
        super(context);
    }

    @Override
    public final StripFactory createStripFactory(MixTargets mixTargets) {
        return new GldStripFactory(this, mixTargets);
    }

    @Override
    public final void configure(MixerSessionSettings mixerSessionSettings) {
        // The configurator instance is not kept.
        new GldModelConfigurator(this);
    }

    @Override
    public final ParameterOption getMaster() {
        // The master is the first channel of the main block.
        return this.channels[((GldModel) this.model).main.offset];
    }

    @Override
    public final InputRoutingSection createBridge() {
        return this.meters3;
    }

    @Override
    public final Rta createRta() {
        return new GldRta(this);
    }

    @Override
    public final MeterView createMeters2() {
        return null;
    }

    @Override
    public final MeteringSettings createMeterSettings() {
        return new GldMeteringSettings((MeteredModel) this.model);
    }

    @Override
    public final ChannelButton[] createOptionDefs(MixerSessionSettings mixerSessionSettings) {
        return new ChannelButton[0];
    }

    @Override
    public final int getChannelCount() {
        return 28;
    }

    @Override
    public final void onStart(Connection connection, MixerSessionSettings mixerSessionSettings) {
        // Meters are attached before the mute-group buttons are built.
        applyMeters();
        // Mute-group buttons are only built when not offline.
        if (!this.options.offline) {
            setMuteGroups(buildChannels(this));
        }
        SingletonRegistry services = this.services;
        // Depends on the ElementFactory that onLoad puts into the services.
        ElementFactory elementFactory = services.get(ElementFactory.class);
        InputRoutingSection inputRoutingSection = new InputRoutingSection((AddressTable) elementFactory.getAddressTable(), this.registry, this);
        this.meters3 = inputRoutingSection;
        services.register(inputRoutingSection);
    }

    @Override
    public final void onLoad(MixerSessionSettings mixerSessionSettings) {
        // The console layout resizes the model's groups before anything else is built from them.
        AhnetBoxConfig readConfig = readConfig(mixerSessionSettings);
        boolean z = true;
        if (readConfig != null) {
            GldModel gldModel = (GldModel) this.model;
            BaseChannel inputs = gldModel.inputs;
            BaseChannel monoFxSends = gldModel.monoFxSends;
            monoFxSends.count = readConfig.monoFxSendCount;
            int stereoFxSends = gldModel.stereoFxSends.count = readConfig.stereoFxSendCount;
            // One return per send. For example, 4 mono plus 2 stereo sends give 6 returns.
            gldModel.fxReturns.count = monoFxSends.count + stereoFxSends;
            BaseChannel monoGroups = gldModel.monoGroups;
            monoGroups.count = readConfig.monoGroupCount;
            gldModel.stereoGroups.count = readConfig.stereoGroupCount;
            gldModel.monoMixes.count = readConfig.monoMixCount;
            gldModel.stereoMixes.count = readConfig.stereoMixCount;
            gldModel.monoMatrices.count = readConfig.monoMatrixCount;
            gldModel.stereoMatrices.count = readConfig.stereoMatrixCount;
            BaseChannel monoMain = gldModel.monoMain;
            monoMain.count = 0;
            BaseChannel main = gldModel.main;
            main.count = 0;
            int mainConfig = readConfig.mainConfig;
            gldModel.mainConfig = mainConfig;
            // mainConfig 1 gives only main, 2 gives main and mono main, and 3 also links them.
            if (mainConfig == 1) {
                main.count = 1;
            }
            if (mainConfig > 1) {
                monoMain.count = 1;
                main.count = 1;
            }
            if (mainConfig != 3) {
                z = false;
            }
            gldModel.mainLinked = z;
            // Both detaches run first, so a reload without linking leaves nothing attached.
            inputs.detach(monoMain);
            monoGroups.detach(monoMain);
            if (gldModel.mainLinked) {
                inputs.attach(monoMain);
                monoGroups.attach(monoMain);
            }
            // Rebuilt only after every count is set.
            gldModel.rebuild();
        }
        ServerState serverState = this.engine.serverState;
        AddressConfig defaultConfig = new AddressConfig();
        // Without a network server state, a default address config is used.
        AddressConfig addressConfig = serverState instanceof NetworkServerState ? (AddressConfig) ((NetworkServerState) serverState).transport.config : defaultConfig;
        ElementFactory elementFactory = new ElementFactory(addressConfig, (EffectBase) this.model);
        this.services.put(elementFactory);
        MixTargets mixTargets = mixerSessionSettings.mixTargets;
        if (mixTargets.enabled) {
            ArrayList targets = mixTargets.targets;
            int size = targets.size();
            // Runs after the counts above, since toChannelIndex reads them. An out-of-range mix
            // throws.
            for (int i2 = 0; i2 < size; i2++) {
                MixTarget target = (MixTarget) targets.get(i2);
                target.channelIndex = toChannelIndex(target.mixIndex);
            }
        }
    }

    @Override
    public final ChannelRoute createPortRoute(int i, ProcessorModule module) {
        return new PortRoute(i, this, module);
    }

    @Override
    public final EffectRack createEffects() {
        return new GldEffectRack(this);
    }

    @Override
    public final ParamCurveSet createParamCurves() {
        return new DynamicsSettings(this);
    }

    @Override
    public final ConsoleModel createModel() {
        return new GldModel();
    }

    @Override
    public final Processor createProcessor() {
        return new ElementProcessor(this);
    }

    /**
     * One button per visible strip, numbered in visible order, bound to the inverse of the strip's
     * main on switch.
     */
    public static ChannelButton[] buildChannels(AbstractMixerStore mixerStore) {
        List list = MixerBase.filterChannels(mixerStore.model.visibleStrips, mixerStore.channels);
        int size = list.size();
        ChannelButton[] buttons = new ChannelButton[size];
        for (int i = 0; i < size; i++) {
            ProcessorModule module = (ProcessorModule) list.get(i);
            buttons[i] = new ChannelButton(new NotBinding(module.main.on), module.settings.nameModel, i);
        }
        return buttons;
    }

    @Override
    public final Remote createRemote() {
        return null;
    }

    @Override
    public final ChannelView createChannelView(ViewContext viewContext) {
        return new GldChannelView(viewContext);
    }

    @Override
    public final List<MuteGroup> createMuteGroups() {
        AddressMap addressMap = this.services.get(AddressMap.class);
        ArrayList<MuteGroup> arrayList = new ArrayList<>();
        MuteGroup channelGroup = GroupLists.addGroup(1, arrayList);
        // Group 1 holds the first 48 channels and group 0 the first 4 buses.
        for (int i = 0; i < 48; i++) {
            channelGroup.members.add(new MuteGroupMember(new ChannelReference(addressMap.channelAt(i)), registry, paramFactory, paramCurves));
        }
        MuteGroup busGroup = GroupLists.addGroup(0, arrayList);
        for (int i2 = 0; i2 < 4; i2++) {
            busGroup.members.add(new MuteGroupMember(new ChannelReference(addressMap.busAt(i2)), registry, paramFactory, paramCurves));
        }
        return arrayList;
    }
}
