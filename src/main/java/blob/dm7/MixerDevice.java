/*
 * Describes a mixing console session. onLoad picks the parameter path scheme, and createModel sets
 * channel and bus counts for the hardware index. When stored settings are not valid, configure
 * builds the input and output patch lists and the remote I/O unit slots. The model supplies the
 * counts read by configure, createChannelGroups, createRta and createEffects. pathBuilder supplies
 * the paths used by configure, createEffects, createMuteGroups and createSends. Each preference
 * slot taken from dataSource here is put into the scheduler as soon as it is created, and release
 * drops the channel links before the base session is released.
 */
package blob.dm7;

import blob.remote2.ActionHandler;
import blob.effects.quad.ParamBinder;
import blob.net.Binding;
import blob.mixer20.Bus;
import blob.channelmode.ChannelModeControlBuilder;
import blob.choices.Choices;
import blob.ju.MixerConnection;
import blob.control.ControlSink;
import blob.param.curve.FormattedLabel;
import blob.param.curve.IndexedTableCurve;
import blob.param.curve.ParamCurveSet;
import blob.dm7settings.SettingsModel;
import blob.compressor7.CompressorDefinition;
import blob.compressor7.KneeCurve;
import blob.binding.EffectRack;
import blob.effects21.EffectView;
import blob.fxrack.FxBank;
import blob.values.Group;
import blob.values.ValueHolder;
import blob.routing.ModuleFactory;
import blob.fxpanel.ObjectFactory;
import blob.fxpanel.EffectDispatcher;
import blob.console10.ChannelRoutingProvider;
import blob.console10.ModelGainProfile;
import blob.console10.RoutingSetupFactory;
import blob.effects16.ChannelLinks;
import blob.effects16.EffectModelAdapter;
import blob.effects16.EffectTypeAdapter;
import blob.menu2.MenuItemList;
import blob.mixsession.PreampControl;
import blob.mixer6.MixerModel;
import blob.mutegroup.MuteGroupBase;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.format.PrecisionParam;
import blob.paths2.MuteGroupPaths;
import blob.paths2.RackPaths;
import blob.pref.PrefFactory;
import blob.handlers2.PresetActionHandler;
import blob.dispatch2.Registry;
import blob.processor2.MixerProcessor;
import blob.routing13.GroupList;
import blob.routing13.LevelSource;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.SourceBuilder;
import blob.slider.routing.RoutedSlider;
import blob.scenes4.SceneList;
import blob.scene.SceneSelector;
import blob.console9.AbstractMixerSession;
import blob.attach.AttachmentProvider;
import blob.binding7.Slot;
import blob.module.ProcessorModule;
import blob.strips4.StripProvider;
import blob.dm72.Dm7SysexHandler;
import blob.levels.IntegerRange;
import blob.routing19.TransportAdapter;
import blob.validate.MaxLengthValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.routing.SignalSourceEnum;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public final class MixerDevice extends AbstractMixerSession<MixerModel> {

    /**
     * Path scheme chosen in onLoad; configure, createEffects, createMuteGroups and createSends all
     * build their parameter paths from it.
     */
    public RackPaths pathBuilder;
    /**
     * Routing tables built by configure and left untouched when stored settings are valid;
     * createBridge returns this value and each SceneSelector receives it.
     */
    public ChannelRoutingProvider channelRouting;
    /**
     * Channel links created only when configure rebuilds routing; release unregisters them only if
     * they are present.
     */
    public ChannelLinks monitor;

    @Override
    public final int getChannelCount() {
        return 0;
    }

    @Override
    public final ValueHolder createPortRoute(int index, ProcessorModule strip) {
        // A new SceneSelector is made on every call, sharing this session's current channelRouting
        // with the given strip and port index.
        return new SceneSelector(strip, this, channelRouting, index);
    }

    @Override
    public final ChannelRoutingProvider createBridge() {
        return channelRouting;
    }

    @Override
    public final void onLoad(MixerSessionSettings settings) {
        // Soft mixer sessions use MuteGroupPaths and others plain RackPaths; the choice is made
        // once here and kept in pathBuilder for the builders that run later.
        if (isSoftMixer()) {
            pathBuilder = new MuteGroupPaths();
        } else {
            pathBuilder = new RackPaths();
        }
    }

    @Override
    public final void configure(MixerSessionSettings settings) {
        // Routing is rebuilt only when stored settings are not valid. Otherwise the previous
        // channelRouting and monitor are kept, and only the parameter binding and main bus pairing
        // at the end run.
        if (!settings.storage.valid) {
            RoutingSetupFactory setupFactory = new RoutingSetupFactory(this);
            // Local copy of the field, holding the scheme chosen in onLoad, so onLoad must have
            // run before configure.
            RackPaths pathBuilder = this.pathBuilder;
            ChannelRoutingProvider routing = new ChannelRoutingProvider(this);
            GroupList allSources = new GroupList();
            // The None group is added first, so the empty source with id 0 heads the source list.
            SignalGroup<SignalSource> noneGroup = new SignalGroup<>("None", 0, "None");
            SignalSource none = new SignalSource(0, "None");
            none.rightFlag = true;
            noneGroup.signals.add(none);
            allSources.addGroup(noneGroup);
            SignalGroup<SignalSource> omniGroup = new SignalGroup<>("Omni", 81936, "O");
            // Counts come from the model built by createModel; an index outside its four cases
            // leaves them at SettingsModel defaults.
            SourceBuilder.addNumbered(omniGroup, ((SettingsModel) model).omniInputs);
            allSources.addGroup(omniGroup);
            // AES sources appear only when the model has AES inputs, which createModel sets to 4
            // for indexes 0 and 1 and leaves unset for 2 and 3.
            if (((SettingsModel) model).aesInputs > 0) {
                SignalGroup<SignalSource> aesGroup = new SignalGroup<>("AES", 90128, "AES");
                SourceBuilder.addNumbered(aesGroup, ((SettingsModel) model).aesInputs);
                allSources.addGroup(aesGroup);
            }
            SignalGroup<SignalSource> danteGroup = new SignalGroup<>("Dante", 106496, "D");
            // The Dante input count is model.mode: 144 for indexes 0 and 1, 64 for 2 and 3.
            SourceBuilder.addNumbered(danteGroup, ((SettingsModel) model).mode);
            allSources.addGroup(danteGroup);
            SignalGroup<SignalSource> usbGroup = new SignalGroup<>("USB", 114688, "USB");
            SourceBuilder.addNumbered(usbGroup, ((SettingsModel) model).usbPorts);
            allSources.addGroup(usbGroup);
            SignalGroup<SignalSource> dioGroup = new SignalGroup<>("PY", 180224, "PY");
            SourceBuilder.addNumbered(dioGroup, ((SettingsModel) model).pyPorts);
            allSources.addGroup(dioGroup);
            // Each premium block is added once the rack size passes its threshold. A size of 64
            // exceeds 0, 16, 32 and 48 and adds blocks A through D, while 32 exceeds only 0 and 16
            // and adds A and B.
            int fxPairCount = ((SettingsModel) model).premiumRackSize;
            if (fxPairCount > 0) {
                SignalGroup<SignalSource> fxAGroup = new SignalGroup<>("Premium A", 417792, null);
                RoutingSetupFactory.addStereoPairs(fxAGroup, "a");
                allSources.addGroup(fxAGroup);
            }
            if (fxPairCount > 16) {
                SignalGroup<SignalSource> fxBGroup = new SignalGroup<>("Premium B", 417920, null);
                RoutingSetupFactory.addStereoPairs(fxBGroup, "b");
                allSources.addGroup(fxBGroup);
            }
            if (fxPairCount > 32) {
                SignalGroup<SignalSource> fxCGroup = new SignalGroup<>("Premium C", 418048, null);
                RoutingSetupFactory.addStereoPairs(fxCGroup, "c");
                allSources.addGroup(fxCGroup);
            }
            if (fxPairCount > 48) {
                SignalGroup<SignalSource> fxDGroup = new SignalGroup<>("Premium D", 418176, null);
                RoutingSetupFactory.addStereoPairs(fxDGroup, "d");
                allSources.addGroup(fxDGroup);
            }
            SignalGroup<SignalSource> fxOutGroup = new SignalGroup<>("FX", 442368, null);
            RoutingSetupFactory.addStereoPairs(fxOutGroup, "FX");
            allSources.addGroup(fxOutGroup);
            // One adapter serves both the mix and matrix bus sources, while the main bus gets its
            // own EffectModelAdapter.
            EffectTypeAdapter mixAdapter = new EffectTypeAdapter(5);
            SignalGroup<SignalSource> mixGroup = new SignalGroup<>("Mix", 253952, null);
            SourceBuilder.addMappedSources(mixGroup, this, ((SettingsModel) model).mixBus, mixAdapter);
            // Mix, Matrix, Main, Cue and Playback are chained: each wrapList call receives
            // allSources and the group just filled and returns the next group to fill. Only the
            // final one, Playback, is passed to addGroup here.
            mixGroup = ModuleFactory.wrapList(allSources, mixGroup, "Matrix", 262144, null);
            SourceBuilder.addMappedSources(mixGroup, this, ((SettingsModel) model).matrixBus, mixAdapter);
            mixGroup = ModuleFactory.wrapList(allSources, mixGroup, "Main", 270336, null);
            EffectModelAdapter mainMap = new EffectModelAdapter(6);
            SourceBuilder.addMappedSources(mixGroup, this, ((SettingsModel) model).mainBus, mainMap);
            mixGroup = ModuleFactory.wrapList(allSources, mixGroup, "Cue", 327680, null);
            // Cue A is added as two single sources with ids 0 and 1, while Cue B is added as a
            // pair with ids 16 and 17.
            mixGroup.signals.add(new SignalSource(0, "Cue A L"));
            mixGroup.signals.add(new SignalSource(1, "Cue A R"));
            EffectDispatcher.addPair(16, 17, "Cue B L", "Cue B R", mixGroup.signals);
            mixGroup = ModuleFactory.wrapList(allSources, mixGroup, "Playback", 491536, null);
            EffectDispatcher.addPair(0, 1, "PB L", "PB R", mixGroup.signals);
            allSources.addGroup(mixGroup);
            // The Bluetooth group exists only when model.enabled is set, which createModel does
            // for indexes 2 and 3.
            if (((SettingsModel) model).enabled) {
                SignalGroup<SignalSource> hpGroup = new SignalGroup<>("Bluetooth", 499712, null);
                EffectDispatcher.addPair(0, 1, "BT L", "BT R", hpGroup.signals);
                allSources.addGroup(hpGroup);
            }
            routing.inputRoutes = allSources;

            GroupList allTargets = new GroupList();
            // OMNI and AES outputs share one target group. Each port patches through a path such
            // as Processing/Omni/OutputPort,0/Patch/Source for port 0, labelled OMNI 1.
            SignalGroup<LevelSource> omniBaseGroup = new SignalGroup<>("OMNI/AES", 7, null);
            String omniOutputPort = "Processing/Omni/OutputPort";
            for (int i = 0; i < ((SettingsModel) model).omniOutputs; i++) {
                String portPath = omniOutputPort + "," + i + "/Patch/Source";
                omniBaseGroup.signals.add(setupFactory.createBusPair(portPath, "OMNI " + (i + 1)));
            }
            String aesOutputPort = "Processing/AES/OutputPort";
            for (int i = 0; i < ((SettingsModel) model).aesOutputs; i++) {
                String portPath = aesOutputPort + "," + i + "/Patch/Source";
                omniBaseGroup.signals.add(setupFactory.createBusPair(portPath, "AES " + (i + 1)));
            }
            SignalGroup<LevelSource> danteOutGroup = ModuleFactory.wrapList(allTargets, omniBaseGroup, "Dante", 8, "D");
            String danteOutputPort = "Processing/Dante/OutputPort";
            // Dante outputs are always 144 ports, labelled 1 to 144, independent of model.mode.
            for (int i = 0; i < 144; i++) {
                danteOutGroup.signals.add(setupFactory.createBusPair(danteOutputPort + "," + i + "/Patch/Source", String.valueOf(i + 1)));
            }
            String usbOutputPort = "Processing/USB/OutputPort";
            SignalGroup<LevelSource> usbOutGroup = ModuleFactory.wrapList(allTargets, danteOutGroup, "USB", 9, "USB");
            // USB outputs follow model.usbPorts, set to 18 in createModel for every index.
            for (int i = 0; i < ((SettingsModel) model).usbPorts; i++) {
                usbOutGroup.signals.add(setupFactory.createBusPair(usbOutputPort + "," + i + "/Patch/Source", String.valueOf(i + 1)));
            }
            String pyOutputPort = "Processing/PY/OutputPort";
            // PY outputs follow model.pyPorts, set to 64 in createModel.
            SignalGroup<LevelSource> monitorOutGroup = ModuleFactory.wrapList(allTargets, usbOutGroup, "PY", 10, "PY");
            for (int i = 0; i < ((SettingsModel) model).pyPorts; i++) {
                monitorOutGroup.signals.add(setupFactory.createBusPair(pyOutputPort + "," + i + "/Patch/Source", String.valueOf(i + 1)));
            }
            allTargets.addGroup(monitorOutGroup);
            // Effect send targets are built only when the effects rack exists.
            if (effects != null) {
                SignalGroup<LevelSource> effectReturnsGroup = setupFactory.buildSendGroup(0, 0, 1, new TransportAdapter(20, pathBuilder));
                allTargets.addGroup(effectReturnsGroup);
                // Slots 3 to 6 map to destination bases 0 to 3, each spanning base to base plus 2,
                // so slot 5 uses 2 to 4. The first null group ends the loop and no later slot is
                // tried.
                for (int slot : new int[]{3, 4, 5, 6}) {
                    int destBaseIndex = slot - 3;
                    effectReturnsGroup = setupFactory.buildSendGroup(slot, destBaseIndex, destBaseIndex + 2, new PresetActionHandler(21, pathBuilder));
                    if (effectReturnsGroup == null) {
                        break;
                    }
                    allTargets.addGroup(effectReturnsGroup);
                }
                effectReturnsGroup = setupFactory.buildSendGroup(1, 0, 6, new ActionHandler(15, pathBuilder));
                allTargets.addGroup(effectReturnsGroup);
            }

            // Output routes hold the OMNI/AES, Dante, USB and PY groups, plus the effect send
            // groups when effects exist.
            routing.outputRoutes = allTargets;
            Registry scheduler = this.scheduler;
            PrefFactory dataSource = this.dataSource;
            // One input port slot per Dante input, model.mode of them; each is kept in
            // inputChannels and put into the scheduler.
            for (int i = 0; i < ((SettingsModel) model).mode; i++) {
                Slot source = dataSource.resourcePref(0, "Setup/DanteNetwork,0/InputPort," + i + "/Patch/Source");
                routing.inputChannels.add(source);
                scheduler.put(source);
            }
            List<ModelGainProfile> ioUnits = new ArrayList<>();
            // Twenty-four remote I/O units, each bound to its model name path with an empty
            // default. The same unit count drives the remote head amp groups in
            // createChannelGroups.
            for (int unit = 0; unit < 24; unit++) {
                String modelNamePath = "Setup/DanteRemoteControl/IOUnit," + unit + "/ModelName";
                Slot<String> modelName = setupFactory.bindString(modelNamePath, "");
                ioUnits.add(new ModelGainProfile(unit, this, modelName));
            }
            routing.outputChannels.addAll(ioUnits);
            // channelRouting is replaced only after both route lists and both channel lists are
            // complete.
            channelRouting = routing;
            monitor = new ChannelLinks(this, this.pathBuilder);
        }

        // Runs on every configure call, whether or not routing was rebuilt.
        ParamBinder.create(this);

        int inInd = ((SettingsModel) model).mainBus.offset;
        // Main bus channels are linked as two couples: offset with offset plus 1, and offset plus
        // 2 with offset plus 3. This needs at least four main channels, which each of the four
        // cases in createModel sets.
        new SendSourceFilter(channels[inInd], this, false, ChannelModeControlBuilder.ChannelGetter.INSTANCE).selectChannel(channels[inInd + 1]);
        inInd = ((SettingsModel) model).mainBus.offset;
        new SendSourceFilter(channels[inInd + 2], this, false, ChannelModeControlBuilder.ChannelGetter.INSTANCE).selectChannel(channels[inInd + 3]);
    }

    @Override
    public final StripProvider createStripFactory(MixerConnection connection) {
        return new AttachmentProvider(this, connection);
    }

    @Override
    public final ParamCurveSet createMonitorRouting() {
        // The parameter definitions are placed in this routing's curveMap under short parameter
        // codes; the map is filled in place and the same CompressorDefinition is returned.
        CompressorDefinition routing = new CompressorDefinition(this);
        HashMap paramRouting = routing.curveMap;

        // Six models for key gm; the second Option argument follows its own order while the third
        // runs 0 to 5 in list order.
        Option[] compCurves = {
                new Option("Comp", 2, 0),
                new Option("Comp 260", 7, 1),
                new Option("Gate", 0, 2),
                new Option("De-Esser", 6, 3),
                new Option("Expander", 3, 4),
                new Option("Ducker", 1, 5)
        };
        paramRouting.put("gm", new SteppedSlider("Model", compCurves));

        // The same six entries as gm plus two more, eight in all, for key cm.
        Option[] gateCurves = {
                new Option("Comp", 2, 0),
                new Option("Comp 260", 7, 1),
                new Option("Gate", 0, 2),
                new Option("De-Esser", 6, 3),
                new Option("Expander", 3, 4),
                new Option("Ducker", 1, 5),
                new Option("FET Limiter", 8, 6),
                new Option("Diode Bridge", 9, 7)
        };
        paramRouting.put("cm", new SteppedSlider("Model", gateCurves));

        paramRouting.put("c2a", new PrecisionParam(3, new FormattedLabel(0.01F, 80.0F, 200.0F, " ms", 0, "Attack", 0.5F)));
        paramRouting.put("c2r", new PrecisionParam(1, new FormattedLabel(6.2F, 999.0F, 200.0F, " ms", 0, "Release", 0.5F)));
        paramRouting.put("c2ra", new PrecisionParam(2, routing.levelCurve));
        paramRouting.put("dbt", new CompressorDefinition.HalfStepParam(-50.0F, 0.0F, "Threshold"));
        paramRouting.put("dbg", new CompressorDefinition.HalfStepParam(0.0F, 20.0F, "Gain"));
        // Seven fixed ratio values from 1.5 to 20 for key dbra.
        float[] ratios = {1.5F, 2.0F, 3.0F, 4.0F, 6.0F, 12.0F, 20.0F};
        paramRouting.put("dbra", new IndexedTableCurve(ratios, "", 1, "Ratio", 0.5F));
        Option[] expRates = {
                new Option("100", 0, 0),
                new Option("400", 1, 1),
                new Option("800", 2, 2),
                new Option("1.5s", 3, 3),
                new Option("Auto 1", 4, 4),
                new Option("Auto 2", 5, 5)
        };
        paramRouting.put("dbr", new SteppedSlider("Release", expRates));
        paramRouting.put("fi", new CompressorDefinition.HalfStepParam(-54.0F, 0.0F, "Input"));
        paramRouting.put("fo", new CompressorDefinition.HalfStepParam(-54.0F, 0.0F, "Output"));
        Option[] expRatios = {
                new Option("4", 0, 0),
                new Option("8", 1, 1),
                new Option("12", 2, 2),
                new Option("20", 3, 3),
                new Option("All", 4, 4)
        };
        paramRouting.put("fr", new SteppedSlider("Ratio", expRatios));
        paramRouting.put("fta", new IntegerRange(0.02F, 0.8F, 78, 0, 0.01F, " ms", 2, "Attack", 0.5F));
        paramRouting.put("ftr", new IntegerRange(50.0F, 1100.0F, 105, 0, 0.01F, " ms", 2, "Release", 0.5F));
        // Choices.choice pairs for the cut slope types: four entries for lcT and two for hcT.
        Option[] lfCutSlopes = {
                Choices.choice(7, 6),
                Choices.choice(8, 12),
                Choices.choice(9, 18),
                Choices.choice(10, 24)
        };
        paramRouting.put("lcT", new SteppedSlider("Type", lfCutSlopes));
        Option[] hfCutSlopes = {
                Choices.choice(11, 6),
                Choices.choice(12, 12)
        };
        paramRouting.put("hcT", new SteppedSlider("Type", hfCutSlopes));
        Option[] eqTypes = {
                Choices.choice(16, 0),
                Choices.choice(7, 1),
                Choices.choice(6, 2),
                Choices.choice(11, 3)
        };
        paramRouting.put("scft", new SteppedSlider("Type", eqTypes));
        // The knee envelope is set on the routing object itself, not stored in the map.
        routing.defaultEnvelope = new KneeCurve();
        paramRouting.put("lq", new PrecisionParam(3, new FormattedLabel(0.1F, 10.0F, 150.0F, "", 1, "Q", 0.5F)));
        Option[] loGainValues = {
                Choices.choice(0, 0),
                Choices.choice(4, 1)
        };
        paramRouting.put("plos", new SteppedSlider("Type", loGainValues));
        Option[] hiGainValues = {
                Choices.choice(0, 0),
                Choices.choice(5, 1)
        };
        paramRouting.put("phis", new SteppedSlider("Type", hiGainValues));
        Option[] rtaModes = {
                new Option("A", 0, 0),
                new Option("B", 1, 1)
        };
        paramRouting.put("chSrcSel", new SteppedSlider("Src", rtaModes));
        return routing;
    }

    @Override
    public final EffectRack<?> createEffects() {
        // Rack size comes from the model: 64 for indexes 0 and 1, 32 for 2 and 3.
        return new FxBank(this, pathBuilder, ((SettingsModel) model).premiumRackSize);
    }

    @Override
    public final List<Group> createChannelGroups() {
        // Every gain slot, local or remote, shares the gain curve of this session's routing.
        ParamCurveSet params = this.routing;
        Registry scheduler = this.scheduler;
        PrefFactory dataSource = this.dataSource;
        ArrayList<Group> groups = new ArrayList<>();
        Group omni = ObjectFactory.addEntry(81936, groups);
        // Omni input head amps
        for (int i = 0; i < ((SettingsModel) model).omniInputs; i++) {
            // Each omni input adds one PreampControl holding its gain and 48V slots, both put into
            // the scheduler before the control is built.
            String gainPath = "Processing/Omni/InputPort," + i + "/HeadAmp/Gain";
            Slot<Float> gain = dataSource.defaultFloatPref(gainPath, params.gainCurve);
            scheduler.put(gain);
            String phantomPath = "Processing/Omni/InputPort," + i + "/HeadAmp/48V";
            Slot<Boolean> phantom = dataSource.booleanPref(phantomPath, false);
            scheduler.put(phantom);
            omni.items.add(new PreampControl(gain, phantom));
        }
        // Dante remote I/O units: 128 head amps and 6 wireless mics each
        for (int unit = 0; unit < 24; unit++) {
            // Group id is 0x1a000 plus the unit number, so unit 3 gets 0x1a003.
            int dGroup = 0x1a000 + unit;
            Group dante = new Group(dGroup);
            groups.add(dante);
            // Each unit holds 128 ports with gain and 48V plus 6 wireless gains, 134 controls.
            // Over 24 units that makes 3216 controls and 6288 slots.
            for (int port = 0; port < 128; port++) {
                String gainPath = "Mixing/DanteRemoteControl/IOUnit," + unit + "/InputPort," + port + "/HeadAmp/Gain";
                Slot<Float> gain = dataSource.defaultFloatPref(gainPath, params.gainCurve);
                scheduler.put(gain);
                String phantomPath = "Mixing/DanteRemoteControl/IOUnit," + unit + "/InputPort," + port + "/HeadAmp/48V";
                Slot<Boolean> phantom = dataSource.booleanPref(phantomPath, false);
                scheduler.put(phantom);
                dante.items.add(new PreampControl(gain, phantom));
            }
            for (int mic = 0; mic < 6; mic++) {
                // Wireless mic gain lives under the Volatile tree and has no phantom slot, so its
                // PreampControl gets null.
                String wireless = "Volatile/DanteRemoteControl/IOUnit," + unit + "/WirelessMic/Mic," + mic + "/RxGain";
                Slot<Float> perc = dataSource.defaultFloatPref(wireless, params.gainCurve);
                scheduler.put(perc);
                dante.items.add(new PreampControl(perc, null));
            }
        }
        return groups;
    }

    @Override
    public final MixerModel createModel() {
        SettingsModel model = new SettingsModel();
        // Shared defaults applied before the switch; aesOutputs stays 0 for indexes 2 and 3, while
        // 0 and 1 override it.
        model.omniOutputs = 16;
        model.aesOutputs = 0;
        model.usbPorts = 18;
        model.pyPorts = 64;
        int versionCode = context.index;
        // There is no default branch. Any other index keeps only the shared defaults above
        // and sets none of the bus counts.
        switch (versionCode) {
            // Indexes 0 and 1 differ only in omni inputs, AES outputs and input channel count;
            // indexes 2 and 3 differ only in omni inputs and input channel count.
            case 0:
                model.label = "yamaha-dm7";
                model.omniInputs = 32;
                model.aesInputs = 4;
                model.mode = 144;
                model.aesOutputs = 4;
                model.sizeClass = 2;
                model.premiumRackSize = 64;
                model.inputBus.count = 120;
                model.mixBus.count = 48;
                model.mainBus.count = 4;
                model.matrixBus.count = 12;
                model.dcaBus.count = 24;
                break;
            case 1:
                model.label = "yamaha-dm7";
                model.omniInputs = 16;
                model.aesInputs = 4;
                model.mode = 144;
                model.aesOutputs = 2;
                model.sizeClass = 2;
                model.premiumRackSize = 64;
                model.inputBus.count = 72;
                model.mixBus.count = 48;
                model.mainBus.count = 4;
                model.matrixBus.count = 12;
                model.dcaBus.count = 24;
                break;
            case 2:
                model.label = "yamaha-dm5";
                model.omniInputs = 32;
                model.mode = 64;
                model.sizeClass = 1;
                model.premiumRackSize = 32;
                model.enabled = true;
                model.inputBus.count = 60;
                model.mixBus.count = 24;
                model.mainBus.count = 4;
                model.matrixBus.count = 12;
                model.dcaBus.count = 12;
                break;
            case 3:
                model.label = "yamaha-dm5";
                model.omniInputs = 16;
                model.mode = 64;
                model.sizeClass = 1;
                model.premiumRackSize = 32;
                model.enabled = true;
                model.inputBus.count = 48;
                model.mixBus.count = 24;
                model.mainBus.count = 4;
                model.matrixBus.count = 12;
                model.dcaBus.count = 12;
                break;
        }
        // Routes are added once all counts are set: inputs feed mix and matrix, and mix and main
        // feed matrix. build runs last.
        model.inputBus.addRoute(model.mixBus);
        model.inputBus.addRoute(model.matrixBus);
        model.mixBus.addRoute(model.matrixBus);
        model.mainBus.addRoute(model.matrixBus);
        model.build();
        return model;
    }

    @Override
    public final ControlSink createProcessor() {
        return new Dm7SysexHandler(this);
    }

    @Override
    public final MuteGroupBase[] createMuteGroups(MixerSessionSettings settings) {
        // Twelve mute groups, each with an on state and a label limited to 8 characters, both
        // taking their paths from pathBuilder.
        MuteGroupBase[] mutes = new MuteGroupBase[12];
        MaxLengthValidator textLength8 = new MaxLengthValidator(8);
        for (int i = 0; i < 12; i++) {
            Slot<Boolean> state = dataSource.booleanPref(pathBuilder.muteMasterOnPath(i), false);
            scheduler.put(state);
            Slot<String> label = dataSource.stringPref(pathBuilder.muteLabelPath(i), "", textLength8);
            scheduler.put(label);
            mutes[i] = new MuteGroupBase(state, label, i);
        }
        return mutes;
    }

    @Override
    public final RoutedSlider createRta() {
        // RTA candidates are gathered from the input, mix, main and matrix buses in that order,
        // and each source's list position becomes its option index.
        RoutedSlider rta = new EffectView(this, 128);
        PrefFactory dataSource = this.dataSource;
        List<SignalSource> sources = new ArrayList<>();
        MixerModel model = this.model;
        Bus[] groups = {model.inputBus, model.mixBus, model.mainBus, model.matrixBus};
        for (Bus entry : groups) {
            for (int i = 0; i < entry.count; i++) {
                // Each channel is found by bus offset plus index in the shared channels array.
                ProcessorModule channel = channels[entry.offset + i];
                // Source block in the upper bits, channel index in the low byte
                int addr = 0;
                // Only bus ids 0, 4, 6 and 7 get an address; any other id leaves addr at 0.
                switch (entry.id) {
                    case 0:
                        // The mask keeps only the low eight bits of the index; the largest bus
                        // count set in createModel is 120, which fits.
                        addr = 0x03c200 << 8 | 0xff & i;
                        break;
                    case 4:
                        addr = 0x03e200 << 8 | 0xff & i;
                        break;
                    case 6:
                        // Channels sit in pairs 16 apart. i 0 and 1 give low bytes 0 and 1, i 2
                        // and 3 give 16 and 17, and i 5 gives 2 times 16 plus 1, which is 33.
                        addr = 0x042200 << 8 | 0xff & ((i / 2) * 16 + (i % 2));
                        break;
                    case 7:
                        addr = 0x040200 << 8 | 0xff & i;
                        break;
                }
                sources.add(SignalSource.createFromSource(addr, channel));
            }
        }
        List<SignalSourceEnum> aliases = new ArrayList<>();
        // Each source is wrapped with its running position from 0, matching its place in sources.
        int index = 0;
        for (SignalSource source : sources) {
            aliases.add(new SignalSourceEnum(null, source, index));
            index++;
        }
        Option[] options = aliases.toArray(new SignalSourceEnum[0]);
        // The selection defaults to 0, the first input channel, and is put into the scheduler
        // before being bound to the view.
        Slot<Integer> selection = dataSource.scopedIntPref("Volatile/RTA,1/Line,0/Patch/Source", 0, new SteppedSlider("Source", options));
        scheduler.put(selection);
        rta.bindIndex(selection);
        return rta;
    }

    @Override
    public final MixerProcessor createRemote() {
        // No remote processor is provided; callers receive null.
        return null;
    }

    @Override
    public final MenuItemList createSends() {
        return new SceneList(this, pathBuilder);
    }

    @Override
    public final void release() {
        // monitor is set only when configure rebuilt routing, so it may be null here; it is
        // unregistered before the base class releases.
        if (monitor != null) {
            monitor.unregister();
        }
        super.release();
    }

    public MixerDevice(Binding binding) {
        super(binding);
    }
}
